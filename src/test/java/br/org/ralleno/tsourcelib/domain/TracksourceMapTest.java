/*
 * Tests how TracksourceMap derives names and codes from the file name, builds the paths of its
 * side files, enforces the load and save order, finds boundary tracks, prints properties and sorts
 * maps. Every file lives in the temporary folder. named() creates an empty file first, because
 * create() throws FileNotFoundException for a path that does not exist. Maps with content come
 * from MapFixture.open, which saves and loads them.
 */
package br.org.ralleno.tsourcelib.domain;

import static org.junit.Assert.*;

import br.org.ralleno.gtm211lib.domain.Map;
import br.org.ralleno.gtm211lib.domain.Trknome1;
import br.org.ralleno.gtm211lib.errors.ErrorGTMRule;
import br.org.ralleno.tsourcelib.Globals;
import br.org.ralleno.tsourcelib.MapFixture;
import br.org.ralleno.tsourcelib.geography.Municipality;
import br.org.ralleno.tsourcelib.geography.MunicipalityData;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TracksourceMapTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private TracksourceMap named(String nome) throws Exception {
		return TracksourceMap.create(pasta.newFile(nome).getPath());
	}

	@Test
	public void namesMunicipalityStateTileAndOtherMapsFromTheFileName() throws Exception {
		// The eight-digit prefix 33550300 is found in the municipality table, which supplies the
		// name, state, acronym and region.
		TracksourceMap m = named(MapFixture.SAO_PAULO);
		assertEquals("São Paulo", m.getName());
		assertEquals(33550300, m.getCode());
		assertEquals("São Paulo", m.getMunicipalityName());
		assertEquals("São Paulo", m.getStateName());
		assertEquals("SP", m.getStateAcronym());
		assertEquals("Sudeste", m.getRegionName());
		assertTrue(m.isMunicipality() && !m.isState() && !m.isTile() && !m.isNonTracksource());
		assertFalse(m.isMunicipalitySubdivision());

		// 44300000 gives a state map named by its acronym, with no municipality name.
		TracksourceMap estado = named("44300000-RS.gtm");
		assertEquals("RS", estado.getName());
		assertEquals("Rio Grande do Sul", estado.getStateName());
		assertEquals("Sul", estado.getRegionName());
		assertNull(estado.getMunicipalityName());
		assertTrue(estado.isState() && !estado.isMunicipality());

		// A code starting with 9 is a tile: the name gets a suffix taken from the code.
		TracksourceMap quadricula = named("90123456-Ilha_Grande.gtm");
		assertEquals("Ilha Grande (Q 34S 56W)", quadricula.getName());
		assertEquals(90123456, quadricula.getCode());
		assertTrue(quadricula.isTile() && !quadricula.isState());

		// A name with no code prefix keeps the file name plus the <NÃO-TRACKSOURCE> suffix and
		// gets code -1.
		TracksourceMap outro = named("mapa.gtm");
		assertEquals("mapa.gtm<NÃO-TRACKSOURCE>", outro.getName());
		assertEquals(-1, outro.getCode());
		assertTrue(outro.isNonTracksource());
	}

	@Test
	public void eightDigitCodeMissingFromTheTableIsANonTracksourceMapNamedByItsFile() throws Exception {
		// An eight-digit code missing from the table is treated like no code at all, but without
		// the suffix.
		TracksourceMap m = named("33599990-Cidade_Nova.gtm");
		assertEquals("33599990-Cidade_Nova.gtm", m.getName());
		assertEquals(-1, m.getCode());
		assertTrue(m.isNonTracksource());
		try {
			TracksourceMap.create(new File(pasta.getRoot(), "33550300-Nao_Existe.gtm").getPath());
			fail();
		} catch (FileNotFoundException esperado) {
		}
	}

	@Test
	public void nonTracksourceNameIsTheNewFileNameAfterSaveAs() throws Exception {
		TracksourceMap m = named("x.gtm");
		m.setGTMMap(new MapFixture().streets().gtm);
		// The name follows the file after each saveAs.
		m.saveAs(new File(pasta.getRoot(), "y.gtm").getPath());
		assertEquals("y.gtm<NÃO-TRACKSOURCE>", m.getName());
		m.saveAs(new File(pasta.getRoot(), "z.gtm").getPath());
		assertEquals("z.gtm<NÃO-TRACKSOURCE>", m.getName());
	}

	@Test
	public void savedMapLoadsBackTheSameAndRefusesASecondLoadOrASaveBeforeLoad() throws Exception {
		MapFixture f = new MapFixture().border().streets();
		f.waypoint("radar 60", 91, MapFixture.P3);
		TracksourceMap m = f.open(pasta.getRoot(), MapFixture.SAO_PAULO);
		m.saveAs(new File(pasta.getRoot(), "33550300-Sao_Paulo_2.gtm").getPath());

		// A new instance on the saved copy must be loaded before save, may not be loaded twice,
		// and may be loaded again after free.
		TracksourceMap copia = TracksourceMap.create(m.getFile());
		try {
			copia.save();
			fail();
		} catch (ErrorGTMRule esperado) {
		}
		copia.load();
		try {
			copia.load();
			fail();
		} catch (ErrorGTMRule esperado) {
		}
		Map lido = copia.getGTMMap();
		assertEquals(3, lido.getTrknome1Count());
		List<Trknome1> tracks = new ArrayList<Trknome1>();
		lido.getTracklogHeaderIterator().forEachRemaining(tracks::add);
		assertEquals("Rua A", tracks.get(1).getTname());
		assertEquals(9, tracks.get(1).getHighLevelType());
		assertEquals(4, tracks.get(1).getTrcks1Count());
		assertEquals(MapFixture.P3[1], tracks.get(1).getTracklogPoint(2).getLongitude(), 0.0);
		// Track order survives the save: the border with its 5 points is first, then Rua A.
		assertEquals(5, tracks.get(0).getTrcks1Count());
		assertEquals("radar 60", lido.getWaypoint(0).getWname());
		assertEquals(MapFixture.P3[0], lido.getWaypoint(0).getLatitude(), 0.0);

		copia.free();
		assertNull(copia.getGTMMap());
		copia.load();
		assertEquals(3, copia.getGTMMap().getTrknome1Count());
	}

	@Test
	public void readsHeaderFiguresWithoutLoading() throws Exception {
		MapFixture f = new MapFixture().border().streets();
		f.waypoint("a", 1, MapFixture.P2);
		f.waypoint("b", 1, MapFixture.P3);
		TracksourceMap m = f.open(pasta.getRoot(), MapFixture.SAO_PAULO);
		// The counts come from the file header, so they work after free, with no map loaded.
		m.free();
		assertEquals(2, m.getWaypointCountFast());
		assertEquals(3, m.getTrackCountFast());
		assertFalse(m.isHasImages());
	}

	@Test
	public void sideFilesAreNamedFoundDeletedAndRenamed() throws Exception {
		TracksourceMap m = named(MapFixture.SAO_PAULO);
		// Each side-file path is the map's path without ".gtm" plus a fixed suffix.
		String base = new File(pasta.getRoot(), "33550300-Sao_Paulo").getPath();
		assertEquals(base + "-AUXILIAR-bounds.gtm", m.getBoundsFile());
		assertEquals(base + ".gti", m.getGTIFile());
		assertEquals(base + ".zip", m.getZipFile());
		assertEquals(base + "-AUXILIAR-azimutes-radares.TXT", m.getAzimuthFile());
		assertEquals(base + "-AUXILIAR-TEMPORARIO-SEM-IMAGENS.gtm", m.getTemporaryImagelessGTMFile());
		assertEquals(base + "-AUXILIAR-diamantes.GTM", m.getDiamondFile());
		assertEquals(base + "-AUXILIAR-limite-oficial.GTM", m.getDownloadedOfficialBoundaryFile());
		assertEquals(base + "-AUXILIAR-erro-inesperado3.GTM", m.getUnexpectedErrorsFile(3));
		assertEquals(base + "-AUXILIAR-ajustes-remap.GTM", m.getAdjustmentsForTileGenerationFile());
		assertEquals(base + "-AUXILIAR-conversor.GTM", m.getMPFConverterProblemsFile());
		assertEquals(base + "-AUXILIAR-otimizador.GTM", m.getOptimizerProblemsFile());
		assertEquals(new File(pasta.getRoot(), "navit_saida").getPath(), m.getOutputDirectoryForNavitCompiler());
		// Globals.PastaCentralizadoraZip is static, so this setting outlives the test.
		Globals.PastaCentralizadoraZip = "/zips";
		assertEquals("/zips" + File.separator + "33550300-Sao_Paulo.zip", m.getZipFileCentralDirectory());
		assertEquals("33550300-Sao_Paulo.gtm", m.getRelativePath(pasta.getRoot()));
		assertTrue(m.isOK());
		assertNull(m.getNotOKReason());
		// The size is 0 because named() created an empty file.
		assertEquals(0, m.getGTMSize());

		assertFalse(m.isHasBoundsFile() || m.isHasGTIFile() || m.isHasDiamondFile());
		for (String f : new String[] {m.getBoundsFile(), m.getGTIFile(), m.getDiamondFile(), m.getAzimuthFile(),
				m.getDownloadedOfficialBoundaryFile(), m.getUnexpectedErrorsFile(1), base + "-viadutosreais.gtm"}) {
			assertTrue(new File(f).createNewFile());
		}
		assertTrue(m.isHasBoundsFile() && m.isHasGTIFile() && m.isHasDiamondFile());
		m.deleteBoundsFile();
		m.deleteAzimuthFile();
		m.deleteDownloadedOfficialBoundaryGTM();
		// deleteDiamondFiles also removes the unexpected-errors file, even for the short name
		// x.gtm.
		m.deleteDiamondFiles();
		assertFalse(m.isHasBoundsFile() || m.isHasDiamondFile());
		assertFalse(new File(m.getAzimuthFile()).exists() || new File(m.getDownloadedOfficialBoundaryFile()).exists());
		assertFalse(new File(m.getUnexpectedErrorsFile(1)).exists());
		// The old "-viadutosreais" file is renamed with "-AUXILIAR" inserted before its suffix.
		m.renameNonIntersectionMapToModernNamingConvention();
		assertFalse(new File(base + "-viadutosreais.gtm").exists());
		assertTrue(new File(base + "-AUXILIAR-viadutosreais.gtm").exists());

		TracksourceMap curto = named("x.gtm");
		File erroCurto = new File(curto.getUnexpectedErrorsFile(1));
		assertTrue(erroCurto.createNewFile());
		curto.deleteDiamondFiles();
		assertFalse(erroCurto.exists());

		// Once the map file itself is gone, isOK is false and the reason names the file.
		assertTrue(new File(m.getFile()).delete());
		assertFalse(m.isOK());
		assertEquals(m.getFile() + " not found.", m.getNotOKReason());
	}

	@Test
	public void boundariesOfMunicipalAndStateMaps() throws Exception {
		MapFixture f = new MapFixture().border().streets();
		f.track("SP<LimiteEstadual>", 0, MapFixture.Q1, MapFixture.Q3);
		f.track("Fronteira<FronteiraInternacional>", 0, MapFixture.P1, MapFixture.Q1);
		f.track("Fundo<FundoAmarelo>", 0, MapFixture.P1, MapFixture.Q3);
		TracksourceMap m = f.open(pasta.getRoot(), MapFixture.SAO_PAULO);
		// In a municipal map, the municipal limit is the boundary track: it is first in the file
		// and closed.
		assertEquals("SP-São Paulo<LimiteMunicipal>", m.getBoundaryTrackName());
		assertSame(m.getGTMMap().getTracklogHeaderIterator().next(), m.getBoundaryTrack());
		assertEquals(1, m.getBoundaryTrackCount());
		assertTrue(m.isBoundaryTrackClosedPoly());
		assertEquals(1, m.getStateBoundaryCount());
		assertEquals(1, m.getInternationalBorderCount());
		assertEquals(1, m.getYellowMapBackgroundCount());
		assertEquals("Fundo<FundoAmarelo>", m.getYellowMapBackground().getTname());
		assertEquals(1, m.getMunicipalityBorders(null).size());
		ArrayList<Trknome1> lista = new ArrayList<Trknome1>();
		// getAllBoundaries fills the list it is given and returns that same list.
		assertSame(lista, m.getAllBoundaries(lista));
		assertEquals(3, lista.size());

		// The same tracks saved as the SP state map make the state limit the boundary; it is the
		// open line Q1-Q3, so not a closed polygon.
		TracksourceMap estado = f.open(pasta.getRoot(), "33500000-SP.gtm");
		assertEquals("SP<LimiteEstadual>", estado.getBoundaryTrackName());
		assertFalse(estado.isBoundaryTrackClosedPoly());

		// After free, reading the boundary or building the graph throws with the same message.
		estado.free();
		try {
			estado.getBoundaryTrack();
			fail();
		} catch (Exception esperado) {
			assertEquals("GTM nao carregado.", esperado.getMessage());
		}
		try {
			estado.buildMapGraph();
			fail();
		} catch (Exception esperado) {
			assertEquals("GTM nao carregado.", esperado.getMessage());
		}
	}

	@Test
	public void printsPropertiesOfALoadedMap() throws Exception {
		TracksourceMap m = new MapFixture().border().streets().open(pasta.getRoot(), MapFixture.SAO_PAULO);
		String texto = m.printProperties();
		// No buildMapGraph call comes before this, yet the text reports the five routing nodes.
		assertTrue(texto, texto.contains("Mapa municipal - São Paulo cod.=33550300"));
		assertTrue(texto, texto.contains("DATUM: WGS 84\nREGIAO: Sudeste\nUF: SP\nMUNICIPIO: São Paulo"));
		assertTrue(texto, texto.contains("WAYPOINTS: 0\n"));
		assertTrue(texto, texto.contains("NÓS DE ROTEAMENTO: 5\n"));
	}

	@Test
	public void ordersMapsByNameAndBySizeLargestFirst() throws Exception {
		TracksourceMap sp = new MapFixture().border().streets().open(pasta.getRoot(), MapFixture.SAO_PAULO);
		TracksourceMap belem = new MapFixture().open(pasta.getRoot(), "11501400-Belem.gtm");
		TracksourceMap abaete = new MapFixture().streets().open(pasta.getRoot(), "Abaeté.gtm");
		List<TracksourceMap> lista = new ArrayList<TracksourceMap>(Arrays.asList(sp, belem, abaete));
		// By name the maps sort Abaeté, Belém, São Paulo; by size, largest first, border plus
		// streets comes before streets only, then the empty Belém map.
		Collections.sort(lista, TracksourceMap.getComparadorMapasPeloNome());
		assertEquals(Arrays.asList(abaete, belem, sp), lista);
		Collections.sort(lista, TracksourceMap.getInvertedComparatorByFileSize());
		assertEquals(Arrays.asList(sp, abaete, belem), lista);

		// The municipality table is static, so this null-named entry stays added; a map whose
		// municipality has a null name sorts after São Paulo.
		Municipality semNome = new Municipality();
		semNome.code = 55399990;
		semNome.name = null;
		MunicipalityData.addMunicipality(semNome);
		lista = new ArrayList<TracksourceMap>(Arrays.asList(named("55399990-Sem_Nome.gtm"), sp));
		Collections.sort(lista, TracksourceMap.getComparadorMapasPeloNome());
		assertSame(sp, lista.get(0));
	}

}
