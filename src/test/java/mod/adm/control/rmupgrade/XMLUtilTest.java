/*
 * Tests XMLUtil's string helpers: escaping, writing Field and exception lines, looking up DOM
 * elements and attributes, and removing the XML declaration. It also tests BEXUtil's old password
 * coding. Expected strings are compared exactly, so spacing and newlines in the output matter.
 */
package mod.adm.control.rmupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.AbstractMap.SimpleEntry;
import java.util.Hashtable;

import mod.adm.control.AgentHome;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class XMLUtilTest {

	@Test
	public void escapingKeepsExistingEntities() {
		// "&amp;" already in the input is kept as it is, not escaped again, while the bare & and
		// the four other special characters are escaped.
		assertEquals("a &amp; b &amp; c &lt;d&gt; &quot;e&quot; &apos;f&apos;",
				XMLUtil.cleanForXML("a &amp; b & c <d> \"e\" 'f'"));
		assertNull(XMLUtil.cleanForXML(null));
	}

	@Test
	public void fieldsAndExceptionsAreWritten() {
		StringBuffer sb = new StringBuffer();
		// NaN is expected to be written as "0.0".
		XMLUtil.addField(sb, new SimpleEntry<String, Object>("load", Float.NaN));
		XMLUtil.addField(sb, new SimpleEntry<String, Object>("name", "a<b"));
		XMLUtil.addField(sb, "path", "c&d");
		// The third and fourth arguments become exceptionLevel and exceptionMessage, which are
		// written last and escaped. The fifth and sixth become exceptionId and severity.
		XMLUtil.addException(sb, "1", "2", "<high>", "m&m", "3", "4");

		assertEquals("    <Field name=\"load\" value=\"0.0\"/>\n" + "    <Field name=\"name\" value=\"a&lt;b\"/>\n"
				+ "    <Field name=\"path\" value=\"c&amp;d\"/>\n" + "    <exception exceptionNum=\"1\" exceptionTime=\"2\" "
				+ "exceptionId=\"3\" severity=\"4\" exceptionLevel=\"&lt;high&gt;\" exceptionMessage=\"m&amp;m\"/>\n",
				sb.toString());
	}

	@Test
	public void elementsAndAttributesAreLookedUp() throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
				"<r><a x=\"1\"><b>text</b></a><b>second</b><c/></r>".getBytes("UTF-8"))).getDocumentElement();

		// In document order the nested b comes first, so "text" is expected. An empty element and
		// a missing one both give "".
		assertEquals("text", XMLUtil.getFirstValue(root, "b"));
		assertEquals("", XMLUtil.getFirstValue(root, "c"));
		assertEquals("", XMLUtil.getFirstValue(root, "none"));
		assertEquals("a", XMLUtil.getFirstElement(root, "a").getTagName());
		assertNull(XMLUtil.getFirstElement(root, "none"));
		// Unlike getFirstValue, this lookup is expected to return the b holding "second", not the
		// nested one.
		assertEquals("second", XMLUtil.getElementByTagName(root, "b").getTextContent());
		assertEquals("1", XMLUtil.getAttributeValue(XMLUtil.getElementByTagName(root, "a"), "x"));
		// An attribute the element lacks gives null here, not "".
		assertNull(XMLUtil.getAttributeValue(root, "x"));
	}

	@Test
	public void instructionsAreRemovedAndElementsGenerated() {
		// Surrounding spaces are trimmed along with the declaration.
		assertEquals("<a/>", XMLUtil.removeInstruction("  <?xml version=\"1.0\"?><a/> "));
		assertEquals("<a/>", XMLUtil.removeInstruction("<a/>"));
		assertNull(XMLUtil.removeInstruction(null));
		Hashtable<String, Object> attributes = new Hashtable<String, Object>();
		attributes.put("n", Integer.valueOf(5));
		// Attributes with no text give a self-closing element. Text with no attributes is put on
		// its own line between the tags.
		assertEquals("<T n=\"5\"/>\n", XMLUtil.generateElementStr("T", null, attributes));
		assertEquals("<T>\ntext\n</T>\n", XMLUtil.generateElementStr("T", "text", null));

		String printed = AgentHome.printedBy(() -> XMLUtil.main(new String[0]));
		assertTrue(printed.contains("After--->aspx_view=msdn&amp;st=a&amp;s=1&amp;c=0&amp;qu="));
	}

	@Test
	public void oldPasswordsRoundTrip() throws Exception {
		String coded = BEXUtil.code("sysadmin");

		// Each character is expected to code to 8 characters, and the coded form begins with 115,
		// the decimal code of 's'.
		assertEquals(8 * "sysadmin".length(), coded.length());
		assertEquals("115", coded.substring(0, 3));
		assertEquals("sysadmin", BEXUtil.decode(coded));
		assertNull(BEXUtil.code(null));
	}
}
