/*
 * Checks the Brazilian state and municipality lookups. States are looked up by number for name,
 * acronym and region, and by key for their code, and unknown numbers and keys must throw.
 * Municipalities are looked up by code, by a tagged boundary track name and by a waypoint name
 * within a state. The boundary comparator is checked as well.
 */
package br.org.ralleno.tsourcelib.geography;

import static org.junit.Assert.*;

import br.org.ralleno.gtm211lib.domain.Map;
import br.org.ralleno.gtm211lib.domain.Trknome1;
import br.org.ralleno.gtm211lib.domain.Wpts1;

import org.junit.Test;

public class GeographyTest {

	@Test
	public void looksUpBrazilianStatesByCodeAndCodesByKey() throws Exception {
		assertEquals("São Paulo", BrazilStatesData.getName(335));
		assertEquals("SP", BrazilStatesData.getAcronym(335));
		assertEquals("Centro-Oeste", BrazilStatesData.getRegion(553));
		// Keys are expected to match whatever their case ("sp", "PERNAMBUCO"), and codes come back
		// as three-character strings, "000" for the country.
		assertEquals("335", BrazilStatesData.getCode("sp"));
		assertEquals("226", BrazilStatesData.getCode("PERNAMBUCO"));
		assertEquals("400", BrazilStatesData.getCode("Sul"));
		assertEquals("000", BrazilStatesData.getCode("Brasil"));
	}

	@Test
	public void unknownStateCodesAndKeysAreRefused() {
		// Each block expects the call to throw, so reaching fail() means it returned; only the
		// first checks the message, which must end with the refused number.
		try {
			BrazilStatesData.getName(334);
			fail();
		} catch (Exception esperado) {
			assertTrue(esperado.getMessage().endsWith("-> 334"));
		}
		try {
			BrazilStatesData.getAcronym(118);
			fail();
		} catch (Exception esperado) {
		}
		try {
			// Zero is refused as a number even though getCode("Brasil") gives "000".
			BrazilStatesData.getRegion(0);
			fail();
		} catch (Exception esperado) {
		}
		try {
			BrazilStatesData.getCode("XX");
			fail();
		} catch (Exception esperado) {
		}
	}

	@Test
	public void looksUpMunicipalitiesOfTheShippedTable() throws Exception {
		Municipality m = MunicipalityData.getMunicipality(22611600);
		assertEquals("Recife", m.name);
		assertEquals("PE", m.UF);
		// Expected to hold the code of the latest getMunicipality call, so it must follow that
		// lookup.
		assertEquals(22611600, MunicipalityData.getLastCodeQuery());
		assertEquals("Brasília", MunicipalityData.getMunicipality(55300100).name);
		// An unknown code gives null here, not an exception as in the state lookups; it is one
		// above the São Paulo code resolved below.
		assertNull(MunicipalityData.getMunicipality(33550301));
		assertEquals("2026-12-12", MunicipalityData.timeStampDoXMLLocal);

		Map gtm = Map.createMap();
		Trknome1 limite = new Trknome1(gtm);
		limite.setTname("SP-São Paulo<LimiteMunicipal>");
		// The name carries acronym, hyphen, municipality and boundary tag, and is expected to
		// resolve to São Paulo's code.
		assertEquals(33550300, MunicipalityData.getCode(limite));
		Wpts1 cidade = new Wpts1(gtm);
		cidade.setWname("Florianópolis");
		// The city comes from wname, and the same name under "SP" gives -1, so the state narrows
		// the search.
		assertEquals(44205400, MunicipalityData.getCode("SC", cidade));
		assertEquals(-1, MunicipalityData.getCode("SP", cidade));

		Trknome1 outro = new Trknome1(gtm);
		outro.setTname("SP-São Paulo<outra tag>");
		// The names differ only in the tag yet compare equal, so the order is expected to follow
		// the resolved municipality, not the whole name.
		assertEquals(0, MunicipalityData.getMunicipalityBoundaryComparatorByCode().compare(limite, outro));
		outro.setTname("AC-Rio Branco");
		assertTrue(MunicipalityData.getMunicipalityBoundaryComparatorByCode().compare(outro, limite) < 0);
	}

}
