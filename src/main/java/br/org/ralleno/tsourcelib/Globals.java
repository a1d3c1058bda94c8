/*
 * Shared constants for the library: precompiled regular expressions that classify track and file
 * names, numeric tolerances, file-name suffixes and a pt-BR collator. Edge tests its parent
 * track's name against the tag patterns and passes ZERO_LENGTH_THRESHOLD to Trcks1.areTooClose,
 * while ComparadorMapasPeloNome orders map names with collatorPTBR. PastaCentralizadoraZip is the
 * only field that is not final.
 */
package br.org.ralleno.tsourcelib;

import java.text.Collator;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Constantes e variaveis globais da biblioteca
 */
public class Globals {
	
	/**
	 * Each constant joins two characters so that, placed inside square brackets in a pattern,
	 * either one matches at that position.
	 */
	static public final String a_acute = "\u00C1"+"\u00E1";
	static public final String o_acute = "\u00D3"+"\u00F3";
	static public final String u_acute = "\u00DA"+"\u00FA";
	
	/**
	 * Radares, moveis e semaforos
	 */
	public static final Pattern RE_traps = 
												Pattern.compile(
														"^(m["+o_acute+"]vel|radar|sem["+a_acute+"]foro) 1?[0-9]{1}0(;.*)?$"+
														"|^sem["+a_acute+"]foro(;.*)?$",
												 		Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE
												 );
	

	
	/**
	 * Callers use matches(), which must cover the whole name, so the ^.* and .*$ let the tag sit
	 * anywhere; "Rua X <MU>" matches.
	 */
	public static final Pattern RE_tag_MU = Pattern.compile("^.*<MU>.*$",Pattern.CASE_INSENSITIVE);
	public static final Pattern RE_tag_VCP = Pattern.compile("^.*<VCP>.*$",Pattern.CASE_INSENSITIVE);
	
	public static final Pattern RE_tag_trevo = Pattern.compile("^.*<Trevo>.*$",Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	public static final Pattern RE_tag_rampa = Pattern.compile("^.*<Rampa>.*$",Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	
	
	/**
	 * With no anchors, find() locates eight digits anywhere, while matches() accepts only a string
	 * of exactly eight digits.
	 */
	public static final Pattern RE_8_digits = Pattern.compile("[0-9]{8}");
	/**
	 * The lazy group 1 stops at the first "-AUXILIAR" or dot, so "12345678-Centro-AUXILIAR.gtm"
	 * yields "Centro".
	 */
	public static final Pattern RE_GTM_name_parser = Pattern.compile("^[0-9]{8}-(.*?)(-AUXILIAR|\\.).*$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

	
	public static final Pattern ER_tag_trevo = Pattern.compile("^.*<Trevo>.*$",Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	public static final Pattern ER_tag_rampa = Pattern.compile("^.*<Rampa>.*$",Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	public static final Pattern ER_tag_rotatoria = Pattern.compile("^.*<Rotat["+o_acute+"]ria>.*$",Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	
	
	public final static double ZERO_LENGTH_THRESHOLD = 0.000002;
	public final static double APROX_ANGULAR_DISTANCE_OF_6M_AT_EQUATOR = 0.000050;
	public final static double APROX_ANGULAR_DISTANCE_OF_30M_AT_EQUATOR = 0.00025;
	/**
	 * 2^20 - 1 = 1048575, the largest value that fits in 20 bits; the cast is needed because
	 * Math.pow returns a double.
	 */
	public final static int LIMIT_NODE_ID_CGPSMAPPER = (int) (Math.pow(2, 20) -1);
	
	public final static  int iToleranceBound_m = 5;
	
	public final static  double MINIMUM_DISTANCE_ROUTING_NODES = 6.0;//metros
	
	public static final String SUFIXO_ARQIVO_POLIGONO = "-poligono";
	public static final String SUFIXO_ARQIVO_VIADUTOSREAIS = "-viadutosreais";
	
	public static final String SUFIXO_ARQIVO_DIVISAS = "-divisas";
	public static final String SUFIXO_ARQIVO_BOUNDS = "-bounds";
	
	public static final String SUFIXO_ARQIVO_VIADUTOS = "-viadutos";
	public static final String SUFIXO_ARQIVO_TRC = "-TRC";
	public static final String SUFIXO_ARQIVO_AZIMUTES_RADARES = "-azimutes-radares";
	public static final String SUFIXO_ARQIVO_DIAMANTES = "-diamantes";
	public static final String SUFIXO_ARQIVO_GTM_LIMITE_OFICIAL = "-limite-oficial";
	public static final String SUFIXO_ARQIVO_ERRO_INESPERADO = "-erro-inesperado";
	public static final String SUFIXO_ARQIVO_AJUSTES_REMAP = "-ajustes-remap";
	public static final String SUFIXO_ARQIVO_CRITICAS_CONVERSOR = "-conversor";
	public static final String SUFIXO_ARQIVO_CRITICAS_OTIMIZADOR = "-otimizador";
	
	public static String PastaCentralizadoraZip = ""; 
	
	
	public static final Collator collatorPTBR = Collator.getInstance(new Locale("pt","BR"));

}
