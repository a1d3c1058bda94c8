package br.org.ralleno.tsourcelib.geography;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//
// Manipulador de parsing do arquivo xml de municipios, com o stream de
// entrada coletado de um arquivo local (do qual o .jar da biblioteca
// so conhece).
//
class MunicipalityDataXMLParser extends DefaultHandler {

	public MunicipalityDataXMLParser() {
		
		super();
		
	}

	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		
		// SAX can deliver text in several chunks. Any chunk that is not blank is rejected.
		String texto = new String(ch, start, length);
		
		// Pode haver diversos '\n', que devem ser ignorados pois nao ocorrem dentro de marcadores
		if (!texto.trim().equals("")) {
			System.out.print("Lendo: ");
		  	System.out.println(texto);			
			// Any text content makes the parse fail. All data must be carried in attributes.
			throw new SAXException("Texto fora das tags encontrado:\n" + texto);
		}
		
		
	}	
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		if (qName.equals("MUNICIPIO")) {
			
			Municipality	m = new Municipality();
			
			for (int i=0;i<attributes.getLength();i++) {
				
				// A non-numeric codigo throws NumberFormatException, which stops the whole parse.
				if (attributes.getQName(i).equals("codigo"))
					m.code = Integer.valueOf(attributes.getValue(i));
				else
					if (attributes.getQName(i).equals("UF"))
						m.UF = attributes.getValue(i);
					else
						if (attributes.getQName(i).equals("nome"))
							m.name = attributes.getValue(i);
				
			}
			
			MunicipalityData.addMunicipality(m);
			
		}
		else
			if (qName.equals("BASE_MUNICIPIOS")) {
				// Reads the attribute by position, not by name, so it must be the first attribute.
				// If the element has no attributes, the value is null.
				MunicipalityData.timeStampDoXMLLocal = attributes.getValue(0);
			}
		
						
	}
	
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {

		
				
	}
	
	
}
