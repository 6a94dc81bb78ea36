/*
 * Writes parsed dashboards back out with toXML and parses the output again. The tests check that
 * special characters in text and attribute values are escaped, and that the second parse logs no
 * errors. They also check that writing the re-parsed dashboard gives the same string.
 */
package rm.xml.dashboard;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;

import java.io.StringReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DashboardXmlTest {

    @Test
    public void printXmlEscapesAndParsesBack() throws Exception {
        Document document = DashboardFileTest.read("engine.dbs");
        Element apperance = document.getRootElement().element("Workspace").element("Tab").element("DBElement").element("Apperance");
        // The characters &, < and > in the caption must come out as &amp;, &lt; and &gt;, and the
        // quotes in the font name as &quot; and &apos;.
        apperance.element("Caption").setText("Speed & <rpm>");
        apperance.element("Label_Header").element("Font").addAttribute("name", "A\"B'");
        String xml = new Dashboard(document, new ErrorLog()).toXML();
        assertTrue(xml, xml.contains("<Caption>Speed &amp; &lt;rpm&gt;</Caption>"));
        assertTrue(xml, xml.contains("name=\"A&quot;B&apos;\""));

        ErrorLog log = new ErrorLog();
        Dashboard back = new Dashboard(new SAXReader().read(new StringReader(xml)), log);
        assertFalse(log.readErrorLog(), log.isError());
        // An identical second output shows that one round trip neither loses nor adds anything.
        assertEquals(xml, back.toXML());
    }

    /** Version 5 requires each element's zOrder and its unit's show flag; the written file keeps both. */
    @Test
    public void printXmlKeepsWhatVersion5Requires() throws Exception {
        // String.replace changes every occurrence, so the version becomes 05 and every Apperance
        // and Label_Unit gets the attribute that version 5 requires.
        String v5 = DashboardFileTest.read("engine.dbs").asXML().replace("Version=\"04\"", "Version=\"05\"")
                .replace("<Apperance ", "<Apperance zOrder=\"1\" ").replace("<Label_Unit>", "<Label_Unit show=\"true\">");
        ErrorLog log = new ErrorLog();
        String xml = new Dashboard(new SAXReader().read(new StringReader(v5)), log).toXML();
        assertFalse(log.readErrorLog(), log.isError());
        // The same log is reused, so an error from either parse fails the last assertion.
        new Dashboard(new SAXReader().read(new StringReader(xml)), log);
        assertFalse(log.readErrorLog(), log.isError());
    }
}
