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
        apperance.element("Caption").setText("Speed & <rpm>");
        apperance.element("Label_Header").element("Font").addAttribute("name", "A\"B'");
        String xml = new Dashboard(document, new ErrorLog()).toXML();
        assertTrue(xml, xml.contains("<Caption>Speed &amp; &lt;rpm&gt;</Caption>"));
        assertTrue(xml, xml.contains("name=\"A&quot;B&apos;\""));

        ErrorLog log = new ErrorLog();
        Dashboard back = new Dashboard(new SAXReader().read(new StringReader(xml)), log);
        assertFalse(log.readErrorLog(), log.isError());
        assertEquals(xml, back.toXML());
    }
}
