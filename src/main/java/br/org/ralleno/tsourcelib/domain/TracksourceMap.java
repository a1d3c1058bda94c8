package br.org.ralleno.tsourcelib.domain;

import br.org.ralleno.gtm211lib.domain.Map;
import br.org.ralleno.gtm211lib.domain.Trknome1;
import br.org.ralleno.gtm211lib.errors.ErrorCodeIsNotTrackMaker;
import br.org.ralleno.gtm211lib.errors.ErrorGTMRule;
import br.org.ralleno.gtm211lib.errors.ErrorIsNotFalse;
import br.org.ralleno.gtm211lib.errors.ErrorIsNotZero;
import br.org.ralleno.gtm211lib.errors.ErrorObjectNotDefined;
import br.org.ralleno.gtm211lib.errors.ErrorStringIncorrectLength;
import br.org.ralleno.gtm211lib.errors.ErrorStringNotEmpty;
import br.org.ralleno.gtm211lib.errors.ErrorValueOutOfRange;
import br.org.ralleno.gtm211lib.errors.ErrorVersionIsNot211;
import br.org.ralleno.gtm211lib.io.GtmIO;
import br.org.ralleno.tsourcelib.Globals;
import br.org.ralleno.tsourcelib.geography.BrazilStatesData;
import br.org.ralleno.tsourcelib.geography.Municipality;
import br.org.ralleno.tsourcelib.geography.MunicipalityData;
import br.org.ralleno.tsourcelib.misc.Util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Representa um mapa com atributos e rotinas do Tracksource 
 *  
 */
public class TracksourceMap {

	// conteudo
	private String arquivo = null;
	private String nome = "<NÃO-TRACKSOURCE>";
	private Map mapaGTM = null;
	private int codigo = -1; // cod: vide MunicipalityData.getMunicipality();
	private String nomeMunicipio = null;
	private String nomeUF = null;
	private String siglaUF = null;
	private String regiao = null; // nome da região
	private Pattern ER_nome_rodovia = null; // expressão regular para nomes de rodovia
	private MapGraph grafo = null;
	
	private boolean gtiEstavaSemInformacoesNaUltimaCarga = false;
	
	private TracksourceMap() {		
	}
	
	public String getFile() {
		return arquivo;
	}
	
	/**
	 * Configura o arquivo, determinando o nome do curto do mapa a partir dele.
	 * @param nome
	 * @throws Exception 
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 */
	public void setFile(final String nome) throws ParserConfigurationException, SAXException, IOException, Exception {

		arquivo = nome;

		final File arquivoTemp = new File(arquivo);

		// verifica se arquivo eh do Tracksource
		final String nomeArquivo = arquivoTemp.getName();
		// Names shorter than 8 characters are tested whole, so they can never match the 8-digit
		// rule and fall into the non-Tracksource branch.
		final String str_codigo = nomeArquivo.length() >= 8 ? nomeArquivo.substring(0, 8) : nomeArquivo;
		
		/*
        Se os oito primeiros chars forem dígitos, então é um mapa 
        municipal ou estadual, assim: REEMMMMM, onde
        R = código da região;
        EE = código do estado;
        MMMMM = código do município.
		*/
		if (!Globals.RE_8_digits.matcher(str_codigo).matches()) {

			codigo = -1;
			nomeMunicipio = null;
			setStateAcronym(null);
			nomeUF = null;
			regiao = null;
			// The short name is the file name followed once by the marker "<NÃO-TRACKSOURCE>".
			this.nome = arquivoTemp.getName() + "<NÃO-TRACKSOURCE>";
			
			//TODO: mostrar esta mensagem na tela como tela, não por printf
			System.out.println("WARNING: Este é um mapa que não pode pertencer ao Projeto Tracksource.\n"
					+ "Os mapas do Projeto tem nomes que começam com oito dígitos: REEMMMMM, onde\n"
					+ "R = código da região;\n"
					+ "EE = código do estado;\n"
					+ "MMMMM = código do município.\n\n"
					+ "A não identificação do mapa não impede o uso do TSuite, entretanto algumas\n"
					+ "funcionalidades que dependem desta identificação não estarão disponíveis e\n"
					+ "o mapa não poderá ser enviado para compilção.");			

		} else {

			// oito primeiros dígitos são um INT
			final int codigo_mapa = Integer.parseInt(str_codigo, 10);

			final Municipality m = MunicipalityData.getMunicipality(codigo_mapa);
			if (m != null) {

				// é mapa municipal
				codigo = codigo_mapa;
				nomeMunicipio = m.name;
				setStateAcronym(m.UF);

				// Dividing by 100000 drops the five municipality digits and keeps region plus
				// state: 12345678 / 100000 = 123, the key used for the state name and region
				// lookups.
				nomeUF = BrazilStatesData.getName(getCode() / 100000);
				regiao = BrazilStatesData.getRegion(getCode() / 100000);

				this.nome = nomeMunicipio;

			} else if (codigo_mapa >= 90000000) {

				// é mapa oceânico (quadrícula)
				codigo = codigo_mapa;
				nomeMunicipio = null;
				setStateAcronym(null);
				nomeUF = null;
				regiao = null;

				final Matcher encontrador = Globals.RE_GTM_name_parser.matcher(new File(arquivo).getName());
				String nome_extraido = "<DESCONHECIDO>";
				if (encontrador.matches()) {
					nome_extraido = encontrador.group(1).replace("_", " ");
				}

				// The tile suffix comes from the last four code digits: for "90123456" it is "(Q
				// 34S 56W)". The name before it is group 1 of the file-name pattern with
				// underscores turned into spaces, or "<DESCONHECIDO>" if the pattern does not
				// match.
				this.nome = nome_extraido + " (Q " + str_codigo.substring(4, 6) + "S " + str_codigo.substring(6, 8) + "W)";

			} else if (codigo_mapa % 100000 != 0) {

				// o codigo_mapa nao eh divisivel por 100 mil, nem eh um
				// municipio, entao deve ser o codigo de um municipio que nao eh
				// mais reconhecido pelo algoritmo.

				codigo = -1;
				nomeMunicipio = null;
				setStateAcronym(null);
				nomeUF = null;
				regiao = null;

				this.nome = new File(arquivo).getName();

				System.out.println("Este é um mapa municipal cujo código (" + codigo_mapa + ") não foi encontrado na lista de municípios.\n"
						+ "Favor contactar o grupo (menu Ajuda, Sobre) informando:\n"
						+ "a)o código do município;\n"
						+ "b)o nome completo do município e\n"
						+ "c)a unidade da federação à qual o município pertence.\n\n"
						+ "A não identificação do município não impede o uso do TSuite, entretanto algumas\n"
						+ "funcionalidades que dependem desta informação não estarão disponíveis.");

			} else { // é mapa estadual

				codigo = codigo_mapa;
				nomeMunicipio = null;
				// For a state map the acronym comes from the state table, not from a municipality,
				// so nome becomes the acronym itself.
				setStateAcronym(BrazilStatesData.getAcronym(getCode() / 100000));

				nomeUF = BrazilStatesData.getName(getCode() / 100000);
				regiao = BrazilStatesData.getRegion(getCode() / 100000);

				this.nome = getStateAcronym();

			}
		}
	}
	
	/**
	 * Cria e retorna um objeto TracksourceMap.
	 * @param caminho
	 * @return
	 * @throws Exception 
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 * @throws FileNotFoundException 
	 */
	public static TracksourceMap create(final String caminho) throws FileNotFoundException, ParserConfigurationException, SAXException, IOException, Exception {
		
		final File arquivo = new File(caminho);
		TracksourceMap m = null;
		
		if (arquivo.exists()) {
			
			//cria um mapa Tracksource marcado apenas com o caminho...
			m = new TracksourceMap();
			//... e seta o caminho, assim inicializando ele.
			m.setFile(caminho);
			
		} else {

			// The map is only created for an existing path, so every instance from create has its
			// name and codes set.
			throw new FileNotFoundException();
			
		}
		
		return m;
		
	}
	
	/**
	 * Libera o conteudo do mapa, preservando a identificacao do mesmo.
	 */
	public void free() {

		// limpando todos so objetos que possam ter um consumo grande de memória
		mapaGTM = null;
		
		// executando uma limpeza no lixo
		System.gc();
		
	}
	
	/**
	 * Chama GtmIO.LoadGTMFile e a partir do caminho do arquivo
	 * carrega o GTM na memória em primeiro nível.
	 * @throws ErrorVersionIsNot211 
	 * @throws ErrorCodeIsNotTrackMaker 
	 * @throws ErrorValueOutOfRange 
	 * @throws ErrorIsNotZero 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 * @throws ErrorObjectNotDefined 
	 * @throws ErrorStringIncorrectLength 
	 * @throws ErrorStringNotEmpty 
	 * @throws ErrorGTMRule 
	 * @throws ErrorIsNotFalse 
	 */
	public void load() throws FileNotFoundException, IOException, ErrorVersionIsNot211, ErrorCodeIsNotTrackMaker,
			ErrorIsNotZero, ErrorValueOutOfRange, ErrorIsNotFalse, ErrorStringNotEmpty, ErrorObjectNotDefined,
			ErrorGTMRule, ErrorStringIncorrectLength {
		
		// Loading twice is refused. Call free() first to reload from disk.
		if (mapaGTM != null) {
			throw new ErrorGTMRule("GTM ja aberto.");
		}
		
		mapaGTM = GtmIO.LoadGTMFile(arquivo);
		
	}
	
	/**
	 * Salva o objeto em memória para disco, de modo equivalente.
	 * @throws ErrorGTMRule
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public void save() throws FileNotFoundException, IOException, ErrorGTMRule {
		
		if (mapaGTM == null) {
			throw new ErrorGTMRule("GTM nao carregado.");
		}
		
		GtmIO.SaveGTMFile(this.getGTMMap(), arquivo);
	
	}
	
	/**
	 * Carrega o grafo a partir do próprio objeto.
	 * @throws Exception
	 */
	public void buildMapGraph() throws Exception {

		if (mapaGTM == null) {
			throw new Exception("GTM nao carregado.");
		}
		
		grafo = new MapGraph(this);

	}
	
	/**
	 * Remove o grafo carregado e informa se ele não possuia qualquer informação no GTI ou não.
	 */
	public void freeMapGraph() {
		
		// Atualiza a informação de se a GTI na última carga estava vazia ou não,
		// verificando a informação na GTI atual (pois ainda não foi salva)
		
		if (grafo.getStreetNumbers().isEmpty() && grafo.getTurnRestrictions().isEmpty()) {
			gtiEstavaSemInformacoesNaUltimaCarga = true;
		} else {
			gtiEstavaSemInformacoesNaUltimaCarga = false;
		}

		grafo = null;
		
	}
	
	/**
	 * Retorna o nome curto do mapa.
	 */
	@Override
	public String toString() {
		return nome;
	}
	
	public String getName() {
		return nome;
	}
	
	/**
	 * Retorna o caminho relativo em relação a um determinado arquivo ou caminho (diretório);
	 * se o caminho (diretório) não é parte do caminho do mapa, então o método retorna o caminho
	 * absoluto do mapa.
	 * @param file_or_dir
	 * @return
	 */
	public String getRelativePath(final File file_or_dir) {
		
		return Util.getRelativePath(file_or_dir, new File(arquivo));
	
	}
	
	/**
	 * Diz se mapa é apto para processamento, isto é, diz se ele existe ou não.
	 * @return OK
	 */
	public boolean isOK() {

		boolean OK = false;
		
		// These checks must stay in the same order as getNotOKReason, which reports the first
		// failing one.
		if (nome == null) return OK;
		if (arquivo == null) return OK;
		if (!new File(arquivo).exists()) return OK;
		
		OK = true;
		
		return OK;
		
	}
	
	/**
	 * Returns null exactly when isOK() would be true.
	 */
	public String getNotOKReason() {
		
		String notOKReason = null;
		
		if (nome == null) {
			notOKReason = "Name missing.";
		} else if (arquivo == null) {
			notOKReason = "Unspecified GTM file path.";
		} else if (!new File(arquivo).exists()) {
			notOKReason = arquivo + " not found.";
		}

		return notOKReason;
		
	}
	
	public Map getGTMMap() {
		return mapaGTM;
	}
	
	public int getCode() {
		return codigo;
	}
	
	public String getMunicipalityName() {
		return nomeMunicipio;
	}
	
	public String getStateName() {
		return nomeUF;
	}
	
	public String getStateAcronym() { 
		return siglaUF;
	}
	
	public String getRegionName() {
		return regiao;
	}
	
	/**
	 * Diz se este é um mapa municipal ou não.
	 * @return Mapa municipal ou não.
	 */
	public boolean isMunicipality() {
		// The type checks depend on which fields setFile left null. A municipality has a
		// municipality name, a state has only the state name, and a tile has neither but still a
		// real code. Keep setFile and these tests in step.
		return codigo != -1 && nomeMunicipio != null;
	}

	/**
	 * Diz se mapa estadual ou não.
	 * @return
	 */
	public boolean isState() {
		return codigo != -1 && nomeMunicipio == null && nomeUF != null;
	}
	
	/**
	 * Diz se mapa quadricular ou não.
	 * @return
	 */
	public boolean isTile() {
		// A code of -1 never counts as a tile, so non-Tracksource maps fail all three tests.
		return codigo != -1 && nomeMunicipio == null && nomeUF == null;
	}
	
	/**
	 * Diz se não é um mapa municipal, estadual ou quadricular.
	 * @return
	 */
	public boolean isNonTracksource() {
		return isMunicipality() == false && isState() == false && isTile() == false;
	}

	/**
	 * Diz se este mapa possui arquivo de diamantes ou não
	 * @return
	 */
	public boolean isHasDiamondFile() {
		return new File(getDiamondFile()).exists();
	}
	
	/**
	 * Indica qual é o caminho do arquivo de bounds deste mapa
	 * @return
	 */
	public String getBoundsFile() {
		// The suffix goes before the last dot and the extension is kept: "a/b.gtm" becomes
		// "a/b-AUXILIAR-bounds.gtm". The path is assumed to contain a dot.
		return arquivo.substring(0, arquivo.lastIndexOf('.')) + "-AUXILIAR" + Globals.SUFIXO_ARQIVO_BOUNDS + arquivo.substring(arquivo.lastIndexOf('.'), arquivo.length());
	}
	
	/**
	 * Diz se este mapa possui arquivo de bounds ou não
	 * @return
	 */
	public boolean isHasBoundsFile() {
		return new File(getBoundsFile()).exists();
		
	}
	
	/**
	 * Indica qual é o caminho do arquivo GTI deste mapa
	 * @return
	 */
	public String getGTIFile() {
		// Replaces the extension after the last dot: "a/b.gtm" becomes "a/b.gti".
		return arquivo.substring(0, arquivo.lastIndexOf('.')) + ".gti";
		
	}
	
	/**
	 * Diz se este mapa possui arquivo de GTI ou não
	 * @return
	 */
	public boolean isHasGTIFile() {
		return new File(getGTIFile()).exists();
		
	}
	
	/**
	 * Retorna o nome esperado do arquivo ZIP (que é o nome original do mapa, porém em vez de
	 * .GTM, com extensão .zip), que é o nome do arquivo quando for compactado.
	 * @return
	 */
	public String getZipFile() {
		return arquivo.substring(0, arquivo.lastIndexOf('.')) + ".zip";
	}
	
	/**
	 * Retorna o caminho completo do arquivo ZIP na pasta centralizadora
	 * @return
	 */
	public String getZipFileCentralDirectory() {
		
		/*
		 * Igual a função getZipFile(), mas retorna o caminho completo da pasta centralizadora.
		 * Do nome do arquivo do mapa, pego o nome do arquivo, substituo a extensão por .zip e
		 * substituo o caminho original pelo caminho da pasta centralizadora 
		 */
		
		String pathZIP = null;
		
		// obtem o nome do arquivo de mapa (a partir do último separador)
		pathZIP = arquivo.substring(arquivo.lastIndexOf(File.separatorChar), arquivo.length());
		
		// altera a esxtensão
		pathZIP = pathZIP.substring(0, pathZIP.lastIndexOf('.')) + ".zip";
		
		// prefixa com a pasta centralizadora dos ZIPs
		pathZIP = Globals.PastaCentralizadoraZip + pathZIP;
		
		return pathZIP;
	}
	
	/**
	 * Especifica o caminho do arquivo de azimutes
	 * @return
	 */
	public String getAzimuthFile() {
		// The extension is replaced by the fixed ".TXT" rather than kept.
		return arquivo.substring(0, arquivo.lastIndexOf('.')) 
				+ "-AUXILIAR" + Globals.SUFIXO_ARQIVO_AZIMUTES_RADARES 
				+ ".TXT";
	}
	
	//TODO: comentar este método, definindo o que quer dizer temporário
	public String getTemporaryImagelessGTMFile() {

		// Keeps the original extension after the added suffix, like the bounds file.
		return arquivo.substring(0, arquivo.lastIndexOf('.'))
				+ "-AUXILIAR" + "-TEMPORARIO-SEM-IMAGENS" + arquivo.substring(arquivo.lastIndexOf('.'), arquivo.length());
		
	}
	
	/**
	 * Retorna a quantidade de percorridos que formam a fronteira no mapa.
	 * @return quantidade de percorridos de borda
	 * @throws Exception 
	 */
	public int getBoundaryTrackCount() throws Exception {

		if (mapaGTM == null) {
			
			throw new Exception("GTM nao carregado.");
			
		}
		
		final Iterator<Trknome1> it = mapaGTM.getTracklogHeaderIterator();

		int contagem = 0;
		while (it.hasNext()) {
			final Trknome1 t = it.next();

			// se o mapa eh municipal ou quadricular, conta o percorrido se tiver tags de fronteira de município.
			// se o mapa eh estadual, conta o percorrido se tiver tags de fronteira estadual.
			if (isMunicipality() && t.isMunicipalityBorder()) {
				contagem++;
			} else if (isState() && t.isStateBorder()) {
				contagem++;
			} else if (isTile() && t.isMunicipalityBorder()) {
				contagem++;
			}
		}

		return contagem;
	}

	/**
	 * Retorna a quantidade de percorridos que viram imagem quadriculada amarela.
	 * @return
	 * @throws Exception 
	 */
	public int getYellowMapBackgroundCount() throws Exception {

		if (mapaGTM == null) {
			
			throw new Exception("GTM nao carregado.");

		}
		
		final Iterator<Trknome1> it = mapaGTM.getTracklogHeaderIterator();

		int contagem = 0;
		while (it.hasNext()) {
			final Trknome1 t = it.next();

			// conta os percorridos com tag de imagem quadriculada amarela
			if (t.isYellowMapBackground()) {
				contagem++;
			}
		}

		return contagem;
	}
	
	/**
	 * Retorna a quantidade de percorridos que formam a fronteira estadual no mapa
	 * @return
	 * @throws Exception 
	 */
	public int getStateBoundaryCount() throws Exception {

		if (mapaGTM == null) {
			
			throw new Exception("GTM nao carregado.");

		}
		
		final Iterator<Trknome1> it = mapaGTM.getTracklogHeaderIterator();

		int contagem = 0;
		while (it.hasNext()) {
			final Trknome1 t = it.next();

			// conta os percorridos que sejam borda estadual
			if (t.isStateBorder()) {
				contagem++;
			}
		}

		return contagem;
	}
	
	/**
	 * Retorna a quantidade de percorridos de fronteira internacional
	 * @return
	 * @throws Exception 
	 */
	public int getInternationalBorderCount() throws Exception {

		if (mapaGTM == null) {
			
			throw new Exception("GTM nao carregado.");

		}
		
		final Iterator<Trknome1> it = mapaGTM.getTracklogHeaderIterator();

		int contagem = 0;
		while (it.hasNext()) {
			final Trknome1 t = it.next();

			// conta os percorridos com tag de fronteira internacional
			 if (t.isInternationalBorder()) {
				contagem++;
			}
		}

		return contagem;
	}

	/**
	 * Retorna o percorrido que forma a fronteira no mapa. Se o mapa possui mais de uma borda, retorna a primeira.
	 * @return o percorrido de borda ou null se não encontrado
	 * @throws Exception 
	 */
	public Trknome1 getBoundaryTrack() throws Exception {

		if (mapaGTM == null) {
			
			throw new Exception("GTM nao carregado.");
			
		}

		final Iterator<Trknome1> it = mapaGTM.getTracklogHeaderIterator();

		while (it.hasNext()) {
			final Trknome1 t = it.next();

			// se o mapa eh municipal ou quadricular, retorna o percorrido se tiver tags de fronteira de município.
			// se o mapa eh estadual, retorna o percorrido se tiver tags de fronteira estadual.
			if (isMunicipality() && t.isMunicipalityBorder()) {
				return t;
			} else if (isState() && t.isStateBorder()) {
				return t;
			} else if (isTile() && t.isMunicipalityBorder()) {
				return t;
			}
		}

		return null;
	}
	
	/**
	 * Retorna o percorrido que vira imagem quadriculada amarela. Se o mapa possui mais de um, retorna o primeiro.
	 * @return o percorrido de background ou null se não encontrado
	 * @throws Exception 
	 */
	public Trknome1 getYellowMapBackground() throws Exception {

		if (mapaGTM == null) {
			
			throw new Exception("GTM nao carregado.");
			
		}
		
		final Iterator<Trknome1> it = mapaGTM.getTracklogHeaderIterator();

		while (it.hasNext()) {
			final Trknome1 t = it.next();

			// retorna o primeiro percorrido com tag de imagem quadriculada amarela
			if (t.isYellowMapBackground()) {
				return t;
			}
		}

		return null;
	}
	
	/**
	 * Retorna o nome da o percorrido que forma a fronteira no mapa. Se o mapa possui mais de uma borda, retorna a primeira.
	 * @return nome da borda ou null se Track não encontrado
	 * @throws Exception 
	 */
	public String getBoundaryTrackName() throws Exception {
		
		final Trknome1 t = getBoundaryTrack();
		if (t != null) {
			return t.getTname();			
		} else {
			return null;
		}

	}

	/**
	 * Verifica se o percorrido que forma a fronteira do mapa é poligonal fechada. Se o mapa possui mais de uma borda, retorna sobre a primeira.
	 * @return True se eh uma poligonal fechada ou False se não eh ou se não encontrar a fronteira.
	 * @throws Exception 
	 */
	public boolean isBoundaryTrackClosedPoly() throws Exception {
		
		final Trknome1 t = getBoundaryTrack();
		if (t != null) {
			if (t.isClosedPoly()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * Retorna constantes ACESSO_TIPO (dentro desta classe) para indicar o tipo de acesso do Track.
	 * @param t
	 * @return
	 */
	public int getAccessWayType(final Trknome1 t) {

		// filtra tracks que não são de acesso (nível 6)
		if (t.getHighLevelType() != 6) {
			
			return ACESSO_TIPO_NAO_EH_ACESSO;
			
		} else {
			
			// um percurso que tem que ser de acesso (por ter nível = 6), mas tem a tag errada é "indeterminado"
			// assim a saída é 0.
			
			if (Globals.ER_tag_trevo.matcher(t.getTname()).matches()) {
				return ACESSO_TIPO_TREVO;
			} else if (Globals.ER_tag_rampa.matcher(t.getTname()).matches()) {
				return ACESSO_TIPO_RAMPA;
			} else if (Globals.ER_tag_rotatoria.matcher(t.getTname()).matches()) {
				return ACESSO_TIPO_ROTATORIA;
			} else {
				return ACESSO_TIPO_INDETERMINADO_TAG_ERRADA;
			}
			
		}
		
	}
	
    // constantes de tipos de acesso
    public static final int ACESSO_TIPO_NAO_EH_ACESSO = -1; 
    public static final int ACESSO_TIPO_INDETERMINADO_TAG_ERRADA = 0; 
    public static final int ACESSO_TIPO_RAMPA = 1;
    public static final int ACESSO_TIPO_ROTATORIA = 2;
    public static final int ACESSO_TIPO_TREVO = 3;
	
	/**
	 * Verifica se o percorrido inteiro é roteável ou não, a partir do seu nível (1 a 13 são roteáveis).
	 * @param t
	 * @return True se for roteável ou False se não
	 */
	public static boolean isRoutable(final Trknome1 t) {
		
		// Levels 1 to 13 are routable. Any other level, including 0 and negatives, is not.
		switch (t.getHighLevelType()) {
		
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			
				return true;
			
			default:
			
				return false;
		
		}

	}
	
	/**
	 * Configura o acrônimo do estado do mapa.
	 * @param siglaUF
	 */
	public void setStateAcronym(final String siglaUF) {
		
		// ER para testar se nome esta de acordo com o padrão da tgm
		ER_nome_rodovia = Pattern.compile("(?i)^[A-Z]{2,3}-[0-9]{3,4}.*$");
		
		this.siglaUF = siglaUF;
	}

	/**
	 * Retorna pattern da expressão regular para verificar nome da rodovia.
	 * @return 
	 */
	public Pattern getRoadNameRegex() {
		return ER_nome_rodovia;
	}
	

 	//INICIO METODOS GETS QUE NAO CARREGAM E SALVAM (USO RAPIDO)
 	
	/**
	 * Lê a quantidade de pontos diretamente do arquivo, sem carregar o mapa.
	 * 
	 * @return Quantos pontos possui o mapa.
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	public int getWaypointCountFast() throws FileNotFoundException, IOException {
		
		final InputStream in = new FileInputStream(arquivo);
		
		int bytes_pulados = 0;
		
		// pulando os primeiros 35 bytes
		// O método "skip()" não garante que pulará todo o trecho solicitado de uma única vez, por isso o while.
		
		while (bytes_pulados < 35) {
			// skip may return fewer bytes than asked, so the loop repeats until exactly 35 bytes
			// are passed. The 4 bytes read next are decoded as the waypoint count.
			bytes_pulados += in.skip(35 - bytes_pulados);
		}
		
		final byte[] bytes = new byte[4];
		// This reads straight from the file header, so the result can differ from an in-memory map
		// that has not been saved.
		in.read(bytes, 0, 4);
		
		in.close();
		
		return GtmIO.convert4bytesToInt(bytes, 0);
		
	}
	
	/**
	 * Idem ao método de mesmo nome da classe de mapa, exceção feita que 
	 * não carrega o mapa para memória. 
	 * @return
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	public int getTrackCountFast() throws FileNotFoundException, IOException {

		final InputStream in = new FileInputStream(arquivo);
		
		int bytes_pulados = 0;
		
		// pulando os primeiros 67 bytes
		// O método "skip()" não garante que pulará todo o trecho solicitado de uma única vez, por isso o while.
		
		while (bytes_pulados < 67) {
			// Same skip loop up to offset 67, where the 4-byte track count is read without loading
			// the map.
			bytes_pulados += in.skip(67 - bytes_pulados);
		}
				
		final byte[] bytes = new byte[4];
		in.read(bytes, 0, 4);
		
		in.close();
		
		return GtmIO.convert4bytesToInt(bytes, 0);
		
	}
	
	/**
	 * Idem ao método de mesmo nome da classe de mapa, exceção feita que 
	 * não carrega o mapa para memória. 
	 * @return
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	public boolean isHasImages() throws FileNotFoundException, IOException {

		final InputStream in = new FileInputStream(arquivo);
		
		int bytes_pulados = 0;
		
		// pulando os primeiros 95 bytes
		// O método "skip()" não garante que pulará todo o trecho solicitado de uma única vez, por isso o while.
		while (bytes_pulados < 95) {
			// Same skip loop up to offset 95. The 2-byte value read there is non-zero when the
			// file has images.
			bytes_pulados += in.skip(95 - bytes_pulados);
		}
		
		final byte[] bytes = new byte[2];
		
		in.read(bytes, 0, 2);
			
		in.close();
		
		return (0 != GtmIO.convert2bytesToShort(bytes, 0));
		
	}
	//FIM metodos gets que não carregam e salvam (uso rápido)
	
	public static Comparator<TracksourceMap> getComparadorMapasPeloNome() {
		return new ComparadorMapasPeloNome();
	}
	
	/**
	 * Retorna o grafo a partir do próprio objeto.
	 * @return
	 */
	public MapGraph getGraph() {
		return grafo;
	}
	
	/**
	 * Retorna todos os percorridos que formam fronteira municipal no mapa. Um objeto pode passar
	 * no começo, e ser acrescentado  itens nele (como responsabilidade do próprio objeto).
	 * Se o parâmetro for nulo, então um novo objeto é criado.
	 * @param lista
	 * @return
	 * @throws Exception 
	 */
	public ArrayList<Trknome1> getMunicipalityBorders(final ArrayList<Trknome1> lista) throws Exception {
		
		if (mapaGTM == null) {
			
			throw new Exception("GTM file not loaded.");
			
		}
		
		ArrayList<Trknome1> resultado;
		
		// Passing a list appends to it and returns that same list. Passing null returns a new
		// list.
		if (lista == null) {
			resultado = new ArrayList<Trknome1>();
		} else {
			resultado = lista;
		}

		final Iterator<Trknome1> it = mapaGTM.getTracklogHeaderIterator();
		while (it.hasNext()) {
			final Trknome1 t = it.next();
			//returna todas as fronteiras municipais
			if (t.isMunicipalityBorder()) {
				resultado.add(t);
			}
		}
		
		return resultado;
	}
	
	/**
	 * Semelhante ao outro método.
	 * Retorna todos os percorridos que formam a qualquer tipo de fronteira no mapa. Um objeto pode passar
	 * no começo, e ser acrescentado  itens nele (como responsabilidade do próprio objeto).
	 * Se o parâmetro for nulo, então um novo objeto é criado.
	 * @param lista
	 * @return
	 * @throws Exception 
	 */
	public ArrayList<Trknome1> getAllBoundaries(final ArrayList<Trknome1> lista) throws Exception {
		
		if (mapaGTM == null) {
			
			throw new Exception("GTM not loaded.");
			
		}
		
		ArrayList<Trknome1> resultado;
		
		// Same contract: the given list is appended to, or a new one is created for null.
		if (lista == null) {
			resultado = new ArrayList<Trknome1>();
		} else {
			resultado = lista;
		}

		final Iterator<Trknome1> it = mapaGTM.getTracklogHeaderIterator();
		while (it.hasNext()) {
			final Trknome1 t = it.next();
			//returna todas as fronteiras
			if (t.isSomeKindOfBorder()) {
				resultado.add(t);
			}
		}
		
		return resultado;
	}
	
	/**
	 * Retorna o caminho completo do mapa de diamantes deste mapa
	 */
	public String getDiamondFile() {
		// Flag (?i) serve para tornar insensitivo o case na expressao regular
		// Coloquei a extensao do mapa separada; exe: Nom_ar.ge[m] para evitar
		// uma possível substituição no Nom_ar.ge-AUXILIAR-diamantes.m
		String caminhoMapaDiamantes = this.getFile().replaceFirst("(?i)\\.[G][T][M]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_DIAMANTES + ".GTM");
		caminhoMapaDiamantes = caminhoMapaDiamantes.replaceFirst("(?i)\\.[G][T][Z]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_DIAMANTES + ".GTM");
		caminhoMapaDiamantes = caminhoMapaDiamantes.replaceFirst("(?i)\\.[G][Z]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_DIAMANTES + ".GTM");
		return caminhoMapaDiamantes;
	}

	/**
	 * Coloca o caminho completo do arquivo de limite oficial baixado do mapa
	 */
	public String getDownloadedOfficialBoundaryFile() {
		// Uses the same extension rewriting as the diamond file, with the suffix
		// "-AUXILIAR-limite-oficial".
		String caminho = this.getFile().replaceFirst("(?i)\\.[G][T][M]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_GTM_LIMITE_OFICIAL + ".GTM");
		caminho = caminho.replaceFirst("(?i)\\.[G][T][Z]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_GTM_LIMITE_OFICIAL + ".GTM");
		caminho = caminho.replaceFirst("(?i)\\.[G][Z]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_GTM_LIMITE_OFICIAL + ".GTM");
		return caminho;
	}

	/**
	 * Retorna o caminho completo do mapa de erros inesperados deste mapa
	 */
	public String getUnexpectedErrorsFile(final int sequencia) {
		// Flag (?i) serve para tornar insensitivo o case na expressao regular
		// Coloquei a extensao do mapa separada para evitar uma possível substituição no arquivo.gtf-AUXILIAR-erro-inesperado.m
		String caminho = this.getFile().replaceFirst("(?i)\\.[G][T][M]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_ERRO_INESPERADO + sequencia + ".GTM");
		caminho = caminho.replaceFirst("(?i)\\.[G][T][Z]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_ERRO_INESPERADO + sequencia + ".GTM");
		caminho = caminho.replaceFirst("(?i)\\.[G][Z]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_ERRO_INESPERADO + sequencia + ".GTM");
		return caminho;
	}

	/**
	 * Retorna o caminho completo do arquivo de ajustes de tracks que não podem ser usados para a criação
	 * de tiles.
	 */
	public String getAdjustmentsForTileGenerationFile() {
		// Flag (?i) serve para tornar insensitivo o case na expressao regular
		// Coloquei a extensao do mapa separada para evitar uma possível substituição no arquivo.gtf-AUXILIAR-ajustes-remap.m
		String caminho = this.getFile().replaceFirst("(?i)\\.[G][T][M]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_AJUSTES_REMAP + ".GTM");
		caminho = caminho.replaceFirst("(?i)\\.[G][T][Z]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_AJUSTES_REMAP + ".GTM");
		caminho = caminho.replaceFirst("(?i)\\.[G][Z]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_AJUSTES_REMAP + ".GTM");
		return caminho;
	}

	/**
	 * Retorna o caminho completo do arquivo de problemas da conversão para mpf.
	 */
	public String getMPFConverterProblemsFile() {
		// Flag (?i) serve para tornar insensitivo o case na expressao regular
		// Coloquei a extensao do mapa separada para evitar uma possível substituição no arquivo.gtf-AUXILIAR-conversor.m
		String caminho = this.getFile().replaceFirst("(?i)\\.[G][T][M]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_CRITICAS_CONVERSOR + ".GTM");
		caminho = caminho.replaceFirst("(?i)\\.[G][T][Z]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_CRITICAS_CONVERSOR + ".GTM");
		caminho = caminho.replaceFirst("(?i)\\.[G][Z]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_CRITICAS_CONVERSOR + ".GTM");
		return caminho;
	}
	
	/**
	 * Retorna o caminho completo do arquivo de problemas da etapa de otimização.
	 */
	public String getOptimizerProblemsFile() {
		// Flag (?i) serve para tornar insensitivo o case na expressao regular
		// Coloquei a extensao do mapa separada para evitar uma possível substituição no arquivo.gtf-AUXILIAR-otimizador.m
		String caminho = this.getFile().replaceFirst("(?i)\\.[G][T][M]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_CRITICAS_OTIMIZADOR + ".GTM");
		caminho = caminho.replaceFirst("(?i)\\.[G][T][Z]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_CRITICAS_OTIMIZADOR + ".GTM");
		caminho = caminho.replaceFirst("(?i)\\.[G][Z]", "-AUXILIAR" + Globals.SUFIXO_ARQIVO_CRITICAS_OTIMIZADOR + ".GTM");
		return caminho;
	}

	/**
	 * Define um objeto da Map como sendo o objeto gerenciado.
	 * Assim, qualquer operação de escrita é feita com este objeto.
	 * @param gtm
	 */
	public void setGTMMap(final Map gtm) {
		// Replaces the managed content without reading the file. Later saves write this object to
		// arquivo.
		this.mapaGTM = gtm;		
	}	

	/**
	 * Seta o caminho do arquivo, e salva o mapa.
	 * @param caminho_gtm
	 * @throws Exception 
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 */
	public void saveAs(final String caminho_gtm) throws SAXException, ParserConfigurationException, IOException, Exception {

		// setFile runs first, so the name and codes are recomputed from the new path before the
		// content is written there.
		this.setFile(caminho_gtm);
		this.save();
		
	}

	public boolean isGTIWasWithoutInformationInTheLastLoad() {
		return this.gtiEstavaSemInformacoesNaUltimaCarga;
	}
	
	/**
	 * Obtém o tamanho do GTM
	 * @return
	 */
	public long getGTMSize() {
		return new File(this.getFile()).length();
	}
	
	public static Comparator<TracksourceMap> getInvertedComparatorByFileSize() {
		return new Comparator<TracksourceMap>() {
			@Override
			public int compare(TracksourceMap m_a, TracksourceMap m_b) {

				// Sorts larger files first: returns 1 when a is smaller. Files of equal size
				// compare as 0.
				if (m_a.getGTMSize() < m_b.getGTMSize()) {
					return 1;
				} else if (m_a.getGTMSize() > m_b.getGTMSize()) {
					return -1;
				} else {
					return 0;
				}
			}
		};
	}

	/**
	 * Retorna o diretório onde serão guardados arquivos de saída da compilação do mapa.
	 * @return
	 */
	public String getOutputDirectoryForNavitCompiler() {
	
		final File arq_gtm = new File(this.getFile());
		
		String caminho_arquivos_saida = arq_gtm.getParent();
		// A trailing separator is added only if missing, so "navit_saida" is always a direct child
		// of the map's folder.
		if (!caminho_arquivos_saida.endsWith(File.separator)) {
			caminho_arquivos_saida = caminho_arquivos_saida + File.separator;
		}
		caminho_arquivos_saida += "navit_saida";
		
		return caminho_arquivos_saida;
		
	}
	
	/**
	 * Retorna um texto resumindo as informações do mapa.
	 * @return
	 */
	public String printProperties() {

		//TODO: implementar este método em uma forma mais organizada e multi-idioma...
		
		String texto = "";
		
		try {

			texto += this.getFile() + "\n";

			if (this.isMunicipality()) {
				texto += "Mapa municipal";
			} else if (this.isState()) {
				texto += "Mapa estadual";
			} else if (this.isTile()) {
				texto += "Mapa quadricular (tileset)";
			} else {
				texto += "Mapa qualquer (não-Tracksource)";
			}

			texto += " - " + this.getName() + " cod.=" + this.getCode() + "\n\n";
			
			// Needs a loaded GTM. When it is not loaded, the exception is caught below and its
			// message is appended to the text so far instead of being thrown.
			texto += "DATUM: " + this.getGTMMap().getDatum().getName() + "\n";
			
			if (!this.isTile()) {
				texto += "REGIAO: " + this.getRegionName() + "\n";
				texto += "UF: " + this.getStateAcronym() + "\n";
				if (this.isMunicipality()) {
					texto += "MUNICIPIO: " + this.getMunicipalityName() + "\n\n";
				}
			} else {
				texto += "QUADRÍCULA\n\n";
			}
			
			texto += "TAMANHO: " + new File(this.getFile()).length() + " bytes\n";
			texto += "TRACKS ROTEÁVEIS: " + this.getGTMMap().getTrknome1Count() + " ("
					+ String.format("%,.1f", this.getGTMMap().getStatistics().getRoutableKM()) + " km)\n";
			texto += "WAYPOINTS: " + this.getGTMMap().getWpts1Count() + "\n";
			
			// The graph is built only to count routing nodes and then dropped. This replaces any
			// graph built earlier and updates the empty-GTI flag as a side effect.
			this.buildMapGraph();
			texto += "NÓS DE ROTEAMENTO: " + this.getGraph().getRoutingNodeCount() + "\n";
			this.freeMapGraph();
			
			texto += "Arquivos complementares: ";
			
			if (this.isHasBoundsFile()) {
				texto += " bounds;";
			}

			if (this.isHasGTIFile()) {
				texto += " GTI;";
			}
			
			texto = texto + "\n";
		
		} catch (Exception ex) {
			
			texto = texto + ex.getMessage();
		
		}
		
		return texto;
		
	}
	
    /**
     * apaga o arquivo de diamantes e os arquivos de erro inesperado do mapa, caso
     * existam.
     */
    public void deleteDiamondFiles() {

        // Apaga o arquivo de diamantes
        final File f = new File(this.getDiamondFile());
        if (f.exists()) {
            f.delete();
        }
        
        // Prepara o nome do arquivo de erros inesperados para filtrar outros
        
        // pasta de saida do ERRO_INESPERADO
        final File pasta = new File(this.getFile()).getParentFile();

        // obtem o cod da regiao/cod do estado/cod do municipio (de um nome mais curto, o nome sem extensão)
        final String nomeSemExtensao = new File(arquivo).getName().replaceFirst("\\.[^.]*$", "");
        final String str_codigo = nomeSemExtensao.substring(0, Math.min(8, nomeSemExtensao.length()));
        
        // Filtrar apenas arquivos que comecem com str_codigo
        class FileFiterErrosInesperados implements FileFilter {
            private String codigo_mapa = null;
            public void setCodigoMapa(final String pcod_mapa) {
                this.codigo_mapa = pcod_mapa;
            }
            @Override
            public boolean accept(final File file) {
                // A file is accepted only if it ends with .gtm in any case, starts with the code,
                // and contains "-erro-inesperado" in any case.
                if ((file.getName().toLowerCase().endsWith(".gtm")
                        && file.getName().startsWith(this.codigo_mapa)
                        && file.getName().toLowerCase().indexOf(Globals.SUFIXO_ARQIVO_ERRO_INESPERADO.toLowerCase()) >= 0)) {
                    return true;
                }
                return false;
            }
        }

        // preparando o fileFilter que aceita apenas arquivos .... ignora-case
        final FileFiterErrosInesperados fileFilter = new FileFiterErrosInesperados();
        fileFilter.setCodigoMapa(str_codigo);

        // perparando array de arquivos que serao apagados
        fileFilter.setCodigoMapa(str_codigo);
        final File[] files = pasta.listFiles(fileFilter);

        // apagando arquivos de erro inesperado
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
	
	}
	
	public void renameNonIntersectionMapToModernNamingConvention() {
		
		// Old and new names of the viaduct file differ only by "-AUXILIAR". The rename happens
		// only when the old-style file exists.
		final String nome_sem_auxiliar = arquivo.substring(0, arquivo.lastIndexOf('.'))
				+ Globals.SUFIXO_ARQIVO_VIADUTOSREAIS + arquivo.substring(arquivo.lastIndexOf('.'), arquivo.length());

		final String nome_com_auxiliar = arquivo.substring(0, arquivo.lastIndexOf('.'))
				+ "-AUXILIAR" + Globals.SUFIXO_ARQIVO_VIADUTOSREAIS
				+ arquivo.substring(arquivo.lastIndexOf('.'), arquivo.length());

		final File file_sem_auxiliar = new File(nome_sem_auxiliar);
		
		if (file_sem_auxiliar.exists()) {
			
			final File file_com_auxiliar = new File(nome_com_auxiliar);
			
			if (!file_sem_auxiliar.renameTo(file_com_auxiliar)) {
				// signalizando para debug... não há o que fazer :(
				int x = 2;
			}
			
		}
		
		return;
		
	}
	
	/**
	 * Verifica se o código termina em 0 (e por isso o mapa não é de subdivisão municipal) ou não (e por isso sim).
	 * @return
	 */
	public boolean isMunicipalitySubdivision() {
		// The last code digit decides subdivision: 12345671 gives 1 and is one, 12345670 gives 0
		// and is not. Only municipality maps qualify.
		return ((this.codigo % 10) != 0) && this.isMunicipality();
	}

	/**
	 * apagar o arquivo mapa baixado que contém o limite oficial, de acordo com o padrão de nome deste arquivo
	 */
	public void deleteDownloadedOfficialBoundaryGTM() {
			
		final File f = new File(this.getDownloadedOfficialBoundaryFile());
		
		if (f.exists()) {
			f.delete();
		}
		
	}
	
	/**
	 * apagar o arquivo BOUNDS, de acordo com o padrão de nome deste arquivo
	 */
	public void deleteBoundsFile() {
	
		final File f = new File(this.getBoundsFile());
		if (f.exists()) {
			f.delete();
		}
		
	}
	
	/**
	 * apagar o arquivo AZIMUT, de acordo com o padrão de nome deste arquivo
	 */
	public void deleteAzimuthFile() {
	
		final File f = new File(this.getAzimuthFile());
		if (f.exists()) {
			f.delete();
		}
		
	}
	
}
