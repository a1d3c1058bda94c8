package br.org.ralleno.tsourcelib.geography;

import br.org.ralleno.gtm211lib.domain.Trknome1;
import br.org.ralleno.gtm211lib.domain.Wpts1;
import br.org.ralleno.tsourcelib.Globals;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class MunicipalityData {
	
	/**
	 * Filled from the first attribute of BASE_MUNICIPIOS when the XML is parsed.
	 */
	public static String				timeStampDoXMLLocal = "";

	// Estes objetos tem a duplicacao da lista mantida unica em listaMunicipios.
	// A lista primaria possui a base de dados completa (carregada de um arquivo
	// xml). Esta lista e' ordenada por codigo IBGE.
	// As outras listas (i.e, listaMunicipiosOrdUFNome, ...) sao copias da
	// primeira, com outro ordenamento.
	private static Municipality			municipioEncontrado = null;		// Resultado da ultima pesquisa
	private static int					codigo_pesquisado = 0;			// ultimo codigo pesquisado
	/**
	 * binarySearch by code assumes the XML lists municipalities in ascending code order. Nothing
	 * here sorts this list.
	 */
	private static ArrayList<Municipality>	listaMunicipios = new ArrayList<Municipality>();							// Base de dados de municipios (ordenado por codigo ibge)
	/**
	 * Stays null until loadEmbeddedXMLBase runs. Both getCode methods would then throw
	 * NullPointerException.
	 */
	private static ArrayList<Municipality>	listaMunicipiosOrdUFNome = null;							// Obs.: Criado ao carregar a base xml

	public MunicipalityData() {
		
	}
	
	// Outras funcoes desta classe dependem da base carregada.
	// Se a lista de municipios estiver vazia, invoque este metodo.
	public static void loadEmbeddedXMLBase() throws ParserConfigurationException, SAXException, IOException, Exception {

		// The resource name is resolved relative to this class's package.
		InputStream xmlStream = MunicipalityData.class.getResourceAsStream("tabela_municipios.xml");
		
		if (xmlStream == null)
			throw new Exception("Arquivo tabela_municipios.xml nao encontrado no JAR da biblioteca ou nao pode ser carregado.");
	    
        MunicipalityDataXMLParser manipuladorParsingXML = new MunicipalityDataXMLParser();	// Classe que ira tratar as ocorrencias de parsing
	    		
    	SAXParserFactory fact = SAXParserFactory.newInstance();
	    SAXParser parser = fact.newSAXParser();
	    
		// The parser appends to listaMunicipios without clearing it, so a second load duplicates
		// every entry.
		try {
			parser.parse(xmlStream, manipuladorParsingXML);
		} finally {
			xmlStream.close();
		}

		// Duplica a lista de municipios em outras estruturas, com ordenamento para facilitar certas pesquisas
		listaMunicipiosOrdUFNome = new ArrayList<Municipality>(listaMunicipios);
		// The list is copied before sorting so that listaMunicipios keeps its code order.
		Collections.sort(listaMunicipiosOrdUFNome, new MunicipalityComparatorByUF_Name());
		
	}
	
	// Retorna o municipio correspondente ao codigo (ibge) solicitado.
	// Em caso de sucesso, retorna a estrutura. Em caso de erro, NULL.
	public static Municipality getMunicipality(int codigo) throws ParserConfigurationException, SAXException, IOException, Exception {
		
		// The previous result is cleared first, so a failed search leaves municipioEncontrado
		// null.
		municipioEncontrado = null;
		codigo_pesquisado = codigo;
		
		// This is the only place that loads the base on demand. The getCode methods do not.
		if (listaMunicipios.isEmpty())
			loadEmbeddedXMLBase();
		
		Municipality m_dummy = new Municipality();
		m_dummy.code = codigo;
		
		// A negative index means the code is absent, and the method returns null.
		int		indice = Collections.binarySearch(listaMunicipios, m_dummy, new MunicipalityComparatorByCode());
		
		if (indice >= 0)
			return municipioEncontrado = listaMunicipios.get(indice);
		else {
			municipioEncontrado = null;
			return null;
		}
		
		
	}
	
	
	// Retorna o codigo de municipio (formato interno, e' o codigo
	// IBGE sem o digito de conferencia. A tabela contem os codigos
	// formatados). Retorna -1 em caso de erro.
	public static int getCode(Trknome1 limite_municipio) {
		
		Municipality	municipio_dummy = new Municipality();
	
		// tname is expected as "UF-Name", e.g. "SP-Campinas". Anything before index 2 is the UF
		// and anything from index 3 is the name.
		String tname = limite_municipio.getTname();
		
		// Se houver outras informacoes nativas do .gmp (como um nodeid),
		// esta ultima e' removida
		int	pos_tag = tname.indexOf('<');
		// Text from '<' onwards is dropped before the name is split.
		if (pos_tag >= 0)
			tname = tname.substring(0, pos_tag);		
		
		// A tname shorter than 3 characters throws StringIndexOutOfBoundsException here or on the
		// next line.
		municipio_dummy.UF = tname.substring(0, 2);
		municipio_dummy.name = tname.substring(3, tname.length());
		
		int i =  Collections.binarySearch(listaMunicipiosOrdUFNome, municipio_dummy, new MunicipalityComparatorByUF_Name());

		if (i >= 0) 
			return listaMunicipiosOrdUFNome.get(i).code;
		else
			return -1;
		
	}
	
	// Retorna o codigo da cidade (formato interno).  Retorna -1 em caso de erro
	public static int getCode(String UF, Wpts1 wp_cidade) {

		// The UF must match the stored case and form, because the collator compares the whole
		// "UF-Name" key.
		Municipality	municipio_dummy = new Municipality();
		municipio_dummy.UF = UF;
		municipio_dummy.name = wp_cidade.getWname();
	 
		int i =  Collections.binarySearch(listaMunicipiosOrdUFNome, municipio_dummy, new MunicipalityComparatorByUF_Name());

		if (i >= 0) 
			return listaMunicipiosOrdUFNome.get(i).code;
		else
			return -1;

	}	
	
	
	// Chamado pelo parser para cada municipio lido do xml.
	public static void addMunicipality(Municipality m) {
		
		// Entries are added in file order. That order is what the code lookups rely on.
		listaMunicipios.add(m);
		
	}

	// Define o resultado da ultima pesquisa.
	public static void setMunicipality(Municipality m) {
		
		municipioEncontrado = m;
		
	}
	
	
	public static int getLastCodeQuery() {
		return codigo_pesquisado;
	}


	// Compara limites de municipio pelo nome, ignorando o que vier a partir de '<'
	static public Comparator<Trknome1> getMunicipalityBoundaryComparatorByCode () {
		
	    // Only the part before '<' is compared, so two boundaries with the same name but different
	    // tags compare as equal. The method name says "ByCode", but the comparison is by name.
	    return new Comparator<Trknome1>(){			
			
	    	@Override
	    	public int compare(Trknome1 t_a, Trknome1 t_b) {
	    		
				String tnamea = t_a.getTname();
				
				// Se houver outras informacoes nativas do .gmp (como um nodeid),
				// esta ultima e' removida
				int	itaga = tnamea.indexOf('<');
				if (itaga >= 0)
					tnamea = tnamea.substring(0, itaga);		

				String tnameb = t_b.getTname();
				
				// Se houver outras informacoes nativas do .gmp (como um nodeid),
				// esta ultima e' removida
				int	itagb = tnameb.indexOf('<');
				if (itagb >= 0)
					tnameb = tnameb.substring(0, itagb);		


				return Globals.collatorPTBR.compare(tnamea, tnameb);
	    		
	    		
	    	}    
	    	
	    };
	    
	}
	


}
