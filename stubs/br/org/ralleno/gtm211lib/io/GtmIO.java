// Stand-in for the GTM 2.11 library (br.org.ralleno.gtm211lib), which no registry serves. See README.md.
package br.org.ralleno.gtm211lib.io;

import br.org.ralleno.gtm211lib.domain.Datum;
import br.org.ralleno.gtm211lib.domain.Map;
import br.org.ralleno.gtm211lib.domain.Trcks1;
import br.org.ralleno.gtm211lib.domain.Trknome1;
import br.org.ralleno.gtm211lib.domain.Wpts1;
import br.org.ralleno.gtm211lib.errors.ErrorCodeIsNotTrackMaker;
import br.org.ralleno.gtm211lib.errors.ErrorObjectNotDefined;
import br.org.ralleno.gtm211lib.errors.ErrorStringIncorrectLength;
import br.org.ralleno.gtm211lib.errors.ErrorVersionIsNot211;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads and writes GTM 2.11 files (little-endian; strings are a 2-byte length and Latin-1 bytes).
 * Images, waypoint styles and route points are read past and never written.
 */
public class GtmIO {

	private static final int HEADER_SIZE = 99;
	private static final int GRID_DATUM_SIZE = 58;
	private static final String CODE = "TrackMaker";

	public static Map LoadGTMFile(String path) throws IOException, ErrorVersionIsNot211, ErrorCodeIsNotTrackMaker, ErrorObjectNotDefined, ErrorStringIncorrectLength {
		ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(Paths.get(path))).order(ByteOrder.LITTLE_ENDIAN);
		if (in.getShort(0) != 211) {
			throw new ErrorVersionIsNot211("Version " + in.getShort(0) + " is not 211: " + path);
		}
		if (!CODE.equals(new String(in.array(), 2, CODE.length(), StandardCharsets.ISO_8859_1))) {
			throw new ErrorCodeIsNotTrackMaker("Not a TrackMaker file: " + path);
		}
		int estilos = in.getInt(27);
		int waypoints = in.getInt(35);
		int pontos = in.getInt(39);
		int imagens = in.getInt(63);
		int tracks = in.getInt(67);

		Map mapa = Map.createMap();
		in.position(HEADER_SIZE);
		for (int i = 0; i < 4; i++) {
			readString(in);
		}
		int grade = in.position();
		mapa.setDatum(new Datum(in.getShort(grade + 34)));
		in.position(grade + GRID_DATUM_SIZE);
		for (int i = 0; i < imagens; i++) {
			readString(in);
			readString(in);
			in.position(in.position() + 30);
		}
		for (int i = 0; i < waypoints; i++) {
			Wpts1 w = new Wpts1(mapa);
			w.setLatitude(in.getDouble());
			w.setLongitude(in.getDouble());
			byte[] nome = new byte[10];
			in.get(nome);
			w.setName(new String(nome, StandardCharsets.ISO_8859_1));
			w.setWname(readString(in));
			w.setIco(in.getShort());
			w.setDspl(in.get());
			w.setDate(in.getInt());
			w.setWrot(in.getShort());
			w.setAlt(in.getFloat());
			w.setWlayer(in.getShort());
			mapa.addWpts1(w);
		}
		if (waypoints > 0) {
			for (int i = 0; i < estilos; i++) {
				in.position(in.position() + 4);
				readString(in);
				in.position(in.position() + 24);
			}
		}
		// points come first, all tracks in a row; a flag of 1 starts the next track
		ArrayList<Trknome1> lista = new ArrayList<Trknome1>();
		Trknome1 atual = null;
		for (int i = 0; i < pontos; i++) {
			Trcks1 p = new Trcks1(mapa);
			p.setLatitude(in.getDouble());
			p.setLongitude(in.getDouble());
			p.setDate(in.getInt());
			byte tnum = in.get();
			p.setTnum(tnum);
			p.setAlt(in.getFloat());
			if (atual == null || tnum == 1) {
				atual = new Trknome1(mapa);
				lista.add(atual);
			}
			atual.addTrcks1(p);
		}
		for (int i = 0; i < tracks; i++) {
			Trknome1 t = i < lista.size() ? lista.get(i) : new Trknome1(mapa);
			t.setTname(readString(in));
			t.setTtype(in.get());
			t.setTcolor(in.getInt());
			t.setTscale(in.getFloat());
			t.setTlabel(in.get());
			t.setTlayer(in.getShort());
			mapa.addTrknome1(t);
		}
		return mapa;
	}

	public static void SaveGTMFile(Map map, String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int pontos = 0;
		// max longitude, min longitude, max latitude, min latitude
		double[] caixa = {-Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE};
		for (int i = 0; i < map.getWpts1Count(); i++) {
			extend(caixa, map.getWaypoint(i).getLatitude(), map.getWaypoint(i).getLongitude());
		}
		Iterator<Trknome1> it = map.getTracklogHeaderIterator();
		while (it.hasNext()) {
			Iterator<Trcks1> ip = it.next().getTrackPointIterator();
			while (ip.hasNext()) {
				Trcks1 p = ip.next();
				extend(caixa, p.getLatitude(), p.getLongitude());
				pontos++;
			}
		}
		if (caixa[1] > caixa[0]) {
			caixa = new double[4];
		}

		writeShort(out, 211);
		out.write(CODE.getBytes(StandardCharsets.ISO_8859_1));
		out.write(new byte[15]); // display settings
		writeInt(out, 0); // waypoint styles
		writeInt(out, 0);
		writeInt(out, map.getWpts1Count());
		writeInt(out, pontos);
		writeInt(out, 0); // route points
		for (double limite : caixa) {
			writeFloat(out, (float) limite);
		}
		writeInt(out, 0); // images
		writeInt(out, map.getTrknome1Count());
		writeFloat(out, 0f);
		writeFloat(out, 0f);
		out.write(new byte[20]); // ten booleans; the one at 95 says there are images
		for (int i = 0; i < 4; i++) {
			writeString(out, "");
		}
		byte[] grade = new byte[GRID_DATUM_SIZE];
		ByteBuffer.wrap(grade).order(ByteOrder.LITTLE_ENDIAN).putShort(34, map.getDatum().getNumber());
		out.write(grade);
		for (int i = 0; i < map.getWpts1Count(); i++) {
			Wpts1 w = map.getWaypoint(i);
			writeDouble(out, w.getLatitude());
			writeDouble(out, w.getLongitude());
			out.write(w.getName().getBytes(StandardCharsets.ISO_8859_1));
			writeString(out, w.getWname());
			writeShort(out, w.getIco());
			out.write(w.getDspl());
			writeInt(out, w.getDate());
			writeShort(out, w.getWrot());
			writeFloat(out, w.getAlt());
			writeShort(out, w.getWlayer());
		}
		it = map.getTracklogHeaderIterator();
		while (it.hasNext()) {
			Trknome1 t = it.next();
			for (int i = 0; i < t.getTrcks1Count(); i++) {
				Trcks1 p = t.getTracklogPoint(i);
				writeDouble(out, p.getLatitude());
				writeDouble(out, p.getLongitude());
				writeInt(out, p.getDate());
				out.write(i == 0 ? 1 : 0);
				writeFloat(out, p.getAlt());
			}
		}
		it = map.getTracklogHeaderIterator();
		while (it.hasNext()) {
			Trknome1 t = it.next();
			writeString(out, t.getTname());
			out.write(t.getTtype());
			writeInt(out, t.getTcolor());
			writeFloat(out, t.getTscale());
			out.write(t.getTlabel());
			writeShort(out, t.getTlayer());
		}
		try (OutputStream arquivo = new FileOutputStream(path)) {
			out.writeTo(arquivo);
		}
	}

	public static int convert4bytesToInt(byte[] b, int offset) {
		return ByteBuffer.wrap(b, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	public static short convert2bytesToShort(byte[] b, int offset) {
		return ByteBuffer.wrap(b, offset, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
	}

	private static void extend(double[] caixa, double lat, double lon) {
		caixa[0] = Math.max(caixa[0], lon);
		caixa[1] = Math.min(caixa[1], lon);
		caixa[2] = Math.max(caixa[2], lat);
		caixa[3] = Math.min(caixa[3], lat);
	}

	private static String readString(ByteBuffer in) {
		byte[] b = new byte[in.getShort() & 0xFFFF];
		in.get(b);
		return new String(b, StandardCharsets.ISO_8859_1);
	}

	private static void writeString(OutputStream out, String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
		writeShort(out, b.length);
		out.write(b);
	}

	private static void writeShort(OutputStream out, int v) throws IOException {
		out.write(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) v).array());
	}

	private static void writeInt(OutputStream out, int v) throws IOException {
		out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array());
	}

	private static void writeFloat(OutputStream out, float v) throws IOException {
		out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(v).array());
	}

	private static void writeDouble(OutputStream out, double v) throws IOException {
		out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(v).array());
	}

}
