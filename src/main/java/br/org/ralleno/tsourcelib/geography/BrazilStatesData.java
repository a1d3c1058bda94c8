package br.org.ralleno.tsourcelib.geography;

//
// Estados sao armazenados com 3 digitos. O primeiro indica a regiao
// (1-Norte; 2-Nordeste; 3-Sudeste; 4-Sul; 5-Centro-Oeste); os dois ultimos indicam o estado.
// Com esta estruturacao, todos os estados de uma regiao ficam agrupados.
//
public class BrazilStatesData {

	// Retorna o nome por extenso dado o codigo de 3 digitos
	public static String getName(int code) throws Exception {
		
		// Unknown codes throw instead of returning null, so a caller always gets a name or an
		// exception.
		switch (code) {
		
			
			// REGIAO NORTE = 1xx
			case	111:	return "Rondônia";
			case	112:	return "Acre";
			case	113:	return "Amazonas";
			case	114:	return "Roraima";
			case	115:	return "Pará";
			case	116:	return "Amapá";
			case	117:	return "Tocantins";
			// FIM REGIAO NORTE = 1xx
			
			// REGIAO NORDESTE = 2xx
			case	221:	return "Maranhão";
			case	222:	return "Piauí";
			case	223:	return "Ceará";
			case	224:	return "Rio Grande do Norte";
			case	225:	return "Paraíba";
			case	226:	return "Pernambuco";
			case	227:	return "Alagoas";
			case	228:	return "Sergipe";
			case	229:	return "Bahia";
			// FIM REGIAO NORDESTE = 2xx
			
			// REGIAO SUDESTE = 3xx
			case	331:	return "Minas Gerais";
			case	332:	return "Espírito Santo";
			case	333:	return "Rio de Janeiro";
			// 334 is not assigned. A lookup of 334 falls through to the exception in all three
			// tables.
			case	335:	return "São Paulo";
			// FIM REGIAO SUDESTE = 3xx
		
			// REGIAO SUL = 4xx
			case	441:	return "Paraná";
			case	442:	return "Santa Catarina";
			case	443:	return "Rio Grande do Sul";
			// FIM REGIAO SUL = 4xx
			
			// REGIAO CENTRO-OESTE = 5xx
			case	550:	return "Mato Grosso do Sul";
			case	551:	return "Mato Grosso";
			case	552:	return "Goiás";
			case	553:	return "Distrito Federal";
			// FIM REGIAO CENTRO-OESTE = 5xx
			
			default:
				// The message carries the code that failed, e.g. "... -> 334".
				throw new Exception("DadosEstados.getNome(codigo): Codigo de estado nao encontrado -> " + code);
		
		}
		
	}

	// Retorna a sigla do estado, dado o código de 3 digitos
	public static String getAcronym(int code) throws Exception {
	
		// These cases must stay in step with getName and getRegion, or the three lookups will
		// disagree for one code.
		switch (code) {
		
		// REGIAO NORTE = 1xx
		case	111:	return "RO";
		case	112:	return "AC";
		case	113:	return "AM";
		case	114:	return "RR";
		case	115:	return "PA";
		case	116:	return "AP";
		case	117:	return "TO";
		// FIM REGIAO NORTE = 1xx
		
		// REGIAO NORDESTE = 2xx
		case	221:	return "MA";
		case	222:	return "PI";
		case	223:	return "CE";
		case	224:	return "RN";
		case	225:	return "PB";
		case	226:	return "PE";
		case	227:	return "AL";
		case	228:	return "SE";
		case	229:	return "BA";
		// FIM REGIAO NORDESTE = 2xx
		
		// REGIAO SUDESTE = 3xx
		case	331:	return "MG";
		case	332:	return "ES";
		case	333:	return "RJ";
		case	335:	return "SP";
		// FIM REGIAO SUDESTE = 3xx
	
		// REGIAO SUL = 4xx
		case	441:	return "PR";
		case	442:	return "SC";
		case	443:	return "RS";
		// FIM REGIAO SUL = 4xx
		
		// REGIAO CENTRO-OESTE = 5xx
		case	550:	return "MS";
		case	551:	return "MT";
		case	552:	return "GO";
		case	553:	return "DF";
		// FIM REGIAO CENTRO-OESTE = 5xx
		
		default:
			throw new Exception("DadosEstados.getSigla(codigo): Codigo de estado nao encontrado -> " + code);
	
	}
	
	}

	// Retorna o nome da regiao (Norte, Nordeste, etc) dado o código de 3 digitos
	public static String getRegion(int code) throws Exception {
		
		// The region is also the first digit of the code (e.g. 442 / 100 = 4, Sul). The switch
		// still rejects unassigned codes such as 118.
		switch (code) {
		
		// REGIAO NORTE = 1xx
		case	111:	return "Norte";
		case	112:	return "Norte";
		case	113:	return "Norte";
		case	114:	return "Norte";
		case	115:	return "Norte";
		case	116:	return "Norte";
		case	117:	return "Norte";
		// FIM REGIAO NORTE = 1xx
		
		// REGIAO NORDESTE = 2xx
		case	221:	return "Nordeste";
		case	222:	return "Nordeste";
		case	223:	return "Nordeste";
		case	224:	return "Nordeste";
		case	225:	return "Nordeste";
		case	226:	return "Nordeste";
		case	227:	return "Nordeste";
		case	228:	return "Nordeste";
		case	229:	return "Nordeste";
		// FIM REGIAO NORDESTE = 2xx
		
		// REGIAO SUDESTE = 3xx
		case	331:	return "Sudeste";
		case	332:	return "Sudeste";
		case	333:	return "Sudeste";
		case	335:	return "Sudeste";
		// FIM REGIAO SUDESTE = 3xx
	
		// REGIAO SUL = 4xx
		case	441:	return "Sul";
		case	442:	return "Sul";
		case	443:	return "Sul";
		// FIM REGIAO SUL = 4xx
		
		// REGIAO CENTRO-OESTE = 5xx
		case	550:	return "Centro-Oeste";
		case	551:	return "Centro-Oeste";
		case	552:	return "Centro-Oeste";
		case	553:	return "Centro-Oeste";
		// FIM REGIAO CENTRO-OESTE = 5xx
		
		default:
			throw new Exception("DadosEstados.getRegiao(codigo): Codigo de estado nao encontrado -> " + code);
	
		
		}
			
	}

	// Retorna o código de 3 digitos dada uma chave de pesquisa (sigla, nome,
	// ou nome da região).
	// As chaves sao comparadas sem diferenciar maiusculas de minusculas.
	public static String getCode(String key) throws Exception {
		
		// A null key throws NullPointerException here. Region keys return the region digit
		// followed by "00", and "000" stands for the whole country.
		if ((key.compareToIgnoreCase("Brasil") == 0)||(key.compareToIgnoreCase("BR") == 0))
			return "000";		
		
		// The region names are tested before the state keys, but no acronym or state name here
		// collides with them, so the order only matters if new keys are added.
		if (key.compareToIgnoreCase("Norte") == 0)
			return "100";
		
		if (key.compareToIgnoreCase("Nordeste") == 0)
			return "200";

		if (key.compareToIgnoreCase("Sudeste") == 0)
			return "300";
		
		if (key.compareToIgnoreCase("Sul") == 0)
			return "400";

		if (key.compareToIgnoreCase("Centro-Oeste") == 0)
			return "500";

		// Regiao Norte
		
		if ((key.compareToIgnoreCase("RO") == 0)||(key.compareToIgnoreCase("Rondônia") == 0))
			return "111";

		if ((key.compareToIgnoreCase("AC") == 0)||(key.compareToIgnoreCase("Acre") == 0))
			return "112";

		if ((key.compareToIgnoreCase("AM") == 0)||(key.compareToIgnoreCase("Amazonas") == 0))
			return "113";
		
		if ((key.compareToIgnoreCase("RR") == 0)||(key.compareToIgnoreCase("Roraima") == 0))
			return "114";

		if ((key.compareToIgnoreCase("PA") == 0)||(key.compareToIgnoreCase("Pará") == 0))
			return "115";
		
		if ((key.compareToIgnoreCase("AP") == 0)||(key.compareToIgnoreCase("Amapá") == 0))
			return "116";

		if ((key.compareToIgnoreCase("TO") == 0)||(key.compareToIgnoreCase("Tocantins") == 0))
			return "117";

		// Regiao Nordeste

		if ((key.compareToIgnoreCase("MA") == 0)||(key.compareToIgnoreCase("Maranhão") == 0))
			return "221";

		if ((key.compareToIgnoreCase("PI") == 0)||(key.compareToIgnoreCase("Piauí") == 0))
			return "222";

		if ((key.compareToIgnoreCase("CE") == 0)||(key.compareToIgnoreCase("Ceará") == 0))
			return "223";
		
		if ((key.compareToIgnoreCase("RN") == 0)||(key.compareToIgnoreCase("Rio Grande do Norte") == 0))
			return "224";

		if ((key.compareToIgnoreCase("PB") == 0)||(key.compareToIgnoreCase("Paraíba") == 0))
			return "225";
		
		if ((key.compareToIgnoreCase("PE") == 0)||(key.compareToIgnoreCase("Pernambuco") == 0))
			return "226";

		if ((key.compareToIgnoreCase("AL") == 0)||(key.compareToIgnoreCase("Alagoas") == 0))
			return "227";

		if ((key.compareToIgnoreCase("SE") == 0)||(key.compareToIgnoreCase("Sergipe") == 0))
			return "228";

		if ((key.compareToIgnoreCase("BA") == 0)||(key.compareToIgnoreCase("Bahia") == 0))
			return "229";

		// Regiao Sudeste
		
		if ((key.compareToIgnoreCase("MG") == 0)||(key.compareToIgnoreCase("Minas Gerais") == 0))
			return "331";

		if ((key.compareToIgnoreCase("ES") == 0)||(key.compareToIgnoreCase("Espírito Santo") == 0))
			return "332";

		if ((key.compareToIgnoreCase("RJ") == 0)||(key.compareToIgnoreCase("Rio de Janeiro") == 0))
			return "333";

		// This returns a String such as "335", while getName, getAcronym and getRegion take an
		// int, so callers must parse it.
		if ((key.compareToIgnoreCase("SP") == 0)||(key.compareToIgnoreCase("São Paulo") == 0))
			return "335";		

		// Regiao Sul

		if ((key.compareToIgnoreCase("PR") == 0)||(key.compareToIgnoreCase("Paraná") == 0))
			return "441";

		if ((key.compareToIgnoreCase("SC") == 0)||(key.compareToIgnoreCase("Santa Catarina") == 0))
			return "442";

		if ((key.compareToIgnoreCase("RS") == 0)||(key.compareToIgnoreCase("Rio Grande do Sul") == 0))
			return "443";

		// Regiao Centro-Oeste

		if ((key.compareToIgnoreCase("MS") == 0)||(key.compareToIgnoreCase("Mato Grosso do Sul") == 0))
			return "550";

		if ((key.compareToIgnoreCase("MT") == 0)||(key.compareToIgnoreCase("Mato Grosso") == 0))
			return "551";

		if ((key.compareToIgnoreCase("GO") == 0)||(key.compareToIgnoreCase("Goiás") == 0))
			return "552";
		
		if ((key.compareToIgnoreCase("DF") == 0)||(key.compareToIgnoreCase("Distrito Federal") == 0))
			return "553";
		
		
		// The search key is appended as is, so an empty key gives a message ending in "-> ".
		throw new Exception("DadosEstados.getCodigo(chave): Chave nao encontrada -> " + key);
		
	}	

	
}
