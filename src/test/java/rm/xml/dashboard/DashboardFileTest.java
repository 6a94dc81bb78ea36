/*
 * Reads dashboard XML from the /dashboards/ test resources and builds Dashboard objects from it.
 * The tests check the parsed workspace, tabs and elements. They also check that a missing required
 * attribute is recorded in the ErrorLog rather than stopping the parse. DashboardXmlTest reuses
 * read.
 */
package rm.xml.dashboard;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;

import java.io.InputStream;

import rm.xml.dashboard.elements.Tab;
import rm.xml.dashboard.elements.Workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DashboardFileTest {

    static Document read(String name) throws Exception {
        // The path is resolved from the classpath root, and try-with-resources closes the stream
        // once dom4j has built the Document.
        try (InputStream in = DashboardFileTest.class.getResourceAsStream("/dashboards/" + name)) {
            return new SAXReader().read(in);
        }
    }

    @Test
    public void parsesWorkspaceTabsAndElements() throws Exception {
        ErrorLog log = new ErrorLog();
        Dashboard dashboard = new Dashboard(read("engine.dbs"), log);

        // readErrorLog is passed as the assertion message, so a failure shows the logged errors.
        assertFalse(log.readErrorLog(), log.isError());
        Workspace workspace = dashboard.getWorkspace(0);
        assertEquals(DashboardObject.FilterSetting.autoGlobal, workspace.getFilterSetting());
        assertEquals(2, workspace.getTabCount());
        Tab engine = workspace.getTab(0);
        assertEquals(2, engine.getDBElements().size());
        // The first element's first source must carry CAN ID 0x100, which is 256.
        assertEquals(0x100, engine.getDBElements().get(0).getSources().getSource(0).getCanID().getCanID());
    }

    @Test
    public void missingRequiredAttributeIsLogged() throws Exception {
        Document document = read("engine.dbs");
        Element source = document.getRootElement().element("Workspace").element("Tab")
                .element("DBElement").element("Sources").element("Source");
        // Only the first Source of the first element in the first tab loses its timeoutcheck
        // attribute.
        source.remove(source.attribute("timeoutcheck"));
        ErrorLog log = new ErrorLog();
        Dashboard dashboard = new Dashboard(document, log);

        assertTrue(log.isError());
        assertTrue(log.readErrorLog(), log.readErrorLog().contains("-timeoutcheck not set!"));
        // That source is dropped rather than kept, leaving the element with zero sources while the
        // parse goes on.
        assertEquals(0, dashboard.getWorkspace(0).getTab(0).getDBElements().get(0).getSources().getSourceCount());
    }
}
