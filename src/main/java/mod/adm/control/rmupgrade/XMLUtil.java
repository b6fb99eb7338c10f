package mod.adm.control.rmupgrade;

import com.tektools.utils.StringUtils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**

This class provides common utility methods used by
all DataObjects that need to output XML.

*/


public class XMLUtil {
	
	/**
		*  Tracer for log.
		*/
	public static  Logger  m_Logger = Logger.getLogger( XMLUtil.class.getName() );

	/**
	 * A smaller value is named a higher priority: 1 high, 5 medium, 9 low.
	 */
	public static final int HIGH_PRIORITY_XML = 1;
	public static final int MEDIUM_PRIORITY_XML = 5;
	public static final int LOW_PRIORITY_XML = 9;

	/* characters that must be escaped in XML */
	public static final String [] XML_KEYS = {"&", "<", ">", "\"", "\'"};
	/* corresponding valid entity string */
	public static final String [] XML_VALS = {"&amp;" , "&lt;", "&gt;", "&quot;", "&apos;"};
	/* Hardcoded string which will be temporarily inserted instead of the bad keys
	 * replace XML_KEYS with this string, hard to believe that anyone will use such long string
	 * within their app
	 */
	public static final String [] XML_TEMP = {
		"*amp*" , "*lssthn*", "*grthn*", "*qt*", "*ps*"};

	protected static final DateFormat formatter = new SimpleDateFormat( "MM/dd/yyyy HH:mm:ss" );


	/**
  	 * Appends the hostname attribute to the buffer given
 	 *
 	 * @param sb the buffer the hostname="..." attribute is appended to
 	 */
	public static void addHostName( StringBuffer sb )
	{
		try
		{
			// The host name is fetched before anything is appended, so on IOException or
			// ConfigException the buffer is left unchanged and only the error is logged.
			String hostname = RMAgentProperties.getInstance().getHostName();
			sb.append( "hostname=\"" );
			sb.append( hostname );
			sb.append( "\"" );

		}catch ( IOException ioe ){

			m_Logger.error(ioe);

		}catch ( ConfigException ce ){

			m_Logger.error(ce);

		}

	}


	/**
  	 * Sets the hostname attribute on the element given
 	 *
 	 * @param element the element that receives the hostname attribute
 	 */
	public static void addHostName(Element element)
	{
		try
		{
			// On IOException or ConfigException the attribute is not set; the error is only
			// logged.
			String hostname = RMAgentProperties.getInstance().getHostName();
			element.setAttribute( "hostname", hostname );
		}catch ( IOException ioe ){

			m_Logger.error(ioe);

		}catch ( ConfigException ce ){

			m_Logger.error(ce);

		}

	}

	/**
  	 * Sets the current time in milliseconds as the time attribute of the element given
 	 *
 	 * @param element the element that receives the time attribute
 	 */
	public static void addTimeStamp(Element element)
	{
		long ms = System.currentTimeMillis();
		// The value is epoch milliseconds as a decimal string, e.g. "1700000000000".
		element.setAttribute( "time", String.valueOf(ms) );
	}


	public static void addTimeStamp( StringBuffer sb )
	{
		long ms = System.currentTimeMillis();
		sb.append( "time=\"" );
		sb.append( String.valueOf(ms) );
		sb.append( "\"" );
	}


	public static void addOS( StringBuffer sb )
	{
		sb.append("os=\"");

	    /* Different JVMs report different names for the same OS,
	     * so they are mapped to one standard name.
	     */

		String osName = System.getProperty( "os.name" );
	    // Names are compared ignoring case; any OS name not matched here is written as reported.
	    if( osName.equalsIgnoreCase("Solaris")) {
			osName = "SunOS";
		}
		else if( osName.equalsIgnoreCase( "OpenServer" )){
			osName = "SCO Unix";
		}
		else if( osName.equalsIgnoreCase( "OSF1" ) ||
		    (osName.indexOf("Compaq's Digital UNIX") != -1)) {
			osName = "Tru64 Unix";
		}

		sb.append( osName );
		sb.append( "\"" );

	}


	/**
  	 * Appends a <Field name="..." value="..."/> element for the entry given.
 	 * Float and Double values are written without grouping, NaN as 0.0;
 	 * other values are escaped for XML.
 	 *
 	 * @param  sb                 buffer the field is appended to
 	 * @param  entry              entry holding the field name and value
 	 */

	public static void addField( StringBuffer sb, Map.Entry entry )
	{

		// The value must be non-null, since its class is inspected below; the key is written as
		// given.
		sb.append("    <Field ");
		sb.append("name=\"");
		sb.append((String)entry.getKey() );
		sb.append("\" value=\"");

		Class valueClass = entry.getValue().getClass();
		// NaN is written as "0.0". Other numbers use the default locale's number format without
		// grouping, so separators depend on the locale and the default three fraction digits
		// apply, e.g. 1234.5678 becomes "1234.568".
		if (valueClass == Float.class) {
			double v = ((Float)entry.getValue()).doubleValue();
			if (Double.isNaN(v)) {
				sb.append("0.0");
			} else {
				NumberFormat formatter = NumberFormat.getNumberInstance();
				formatter.setGroupingUsed(false);
				String str = formatter.format(v);
				sb.append(str);
			}
		} else if (valueClass == Double.class) {
			double v = ((Double)entry.getValue()).doubleValue();
			if (Double.isNaN(v)) {
				sb.append("0.0");
			} else {
				NumberFormat formatter = NumberFormat.getNumberInstance();
				formatter.setGroupingUsed(false);
				String str = formatter.format(v);
				sb.append(str);
			}
		} else {
			String tmp = entry.getValue().toString();
			tmp = cleanForXML(tmp);
			sb.append(tmp);
		}

		sb.append("\"/>\n");

	}

  	/**
 	 * Appends a <Field ... /> element
 	 *
 	 * @param sb the buffer the field is appended to
 	 * @param name the value for the field name
 	 * @param value the value for the field value
 	 */
	public static void addField(StringBuffer sb, String name, String value) {

		// Only the value is escaped; the name is written as given.
		sb.append("    <Field name=\"");
		sb.append(name);
		sb.append("\" value=\"");
		sb.append(cleanForXML(value));
		sb.append("\"/>\n");
	}


  	/**
 	 * Appends an <exception ... /> element
 	 */

	public static void addException(StringBuffer sb, String number,String time,String level, String message,
			                         String exceptionId, String severity) {
        // Only level and message are escaped; number, time, exceptionId and severity are written
        // as given.
        sb.append("    <exception exceptionNum=\"");
        sb.append(number);
        sb.append("\" exceptionTime=\"");
        sb.append(time);
        sb.append("\" exceptionId=\"");
        sb.append(exceptionId);
        sb.append("\" severity=\"");
        sb.append(severity);
        sb.append("\" exceptionLevel=\"");
        sb.append(cleanForXML(level));
        sb.append("\" exceptionMessage=\"");
        sb.append(cleanForXML(message));
        sb.append("\"/>\n");

	}

	public static void addDiskField(StringBuffer sb,Map.Entry entry) {

		sb.append("    <DiskField ");
		sb.append("name=\"");
		sb.append((String)entry.getKey() );
		sb.append("\" value=\"");
		sb.append(cleanForXML(entry.getValue().toString()));

		sb.append("\"/>\n");

	}

	public static void addPartitionField(StringBuffer sb,Map.Entry entry) {

		sb.append("    <PartitionField ");
		sb.append("name=\"");
		sb.append((String)entry.getKey() );
		sb.append("\" value=\"");
		sb.append(cleanForXML(entry.getValue().toString()));

		sb.append("\"/>\n");

	}

	public static void addClarIdField(StringBuffer sb,String clarIDTagName,String clarIdTagValue)
	{

		// Writes just name="value" plus a trailing space, so the caller builds the enclosing tag.
		sb.append(clarIDTagName+"=");
		sb.append("\"" + cleanForXML(clarIdTagValue) + "\" ");

	}
	
	public static void addClarField(StringBuffer sb, String name, String value) {

		// Same as addField(sb, name, value) but without the leading indentation.
		sb.append("<Field name=\"");
		sb.append(name);
		sb.append("\" value=\"");
		sb.append(cleanForXML(value));
		sb.append("\"/>\n");
	}

	/**
 	 * @param ele element having tag name
 	 */
	public static String getFirstValue(Element ele,String tagName )
	{
		 // Searches all descendants in document order. Returns the value of the first child node
		 // of the first match, or "" when nothing matches or the element is empty. If that first
		 // child is an element, its value is null.
		 NodeList nodes = ele.getElementsByTagName(tagName);
		 for (int i = 0; i < nodes.getLength(); i++) {

			  Node node = nodes.item(i);
			  if (node instanceof Element) {
				   Node subNode = node.getFirstChild();
				   return subNode != null ? subNode.getNodeValue() : "";
			  }
		 }
		 return "";
	}

	/**
 	 * @param ele element having tag name
 	 */
	public static Element getFirstElement(Element ele,String tagName )
	{
		 // Returns null when no descendant has this tag name.
		 NodeList nl = ele.getElementsByTagName(tagName);
		 for (int i = 0; i < nl.getLength(); i++) {
				Node n = nl.item(i);
				if (n instanceof Element) {
					  Element e = (Element) n;
					  if (e.getTagName().equals(tagName)) {
		  				return e;
					  }
				}
		 }
	     return null;
    }


	/**
	 * getElementByTagName				Helper method to get a specific Element		
	 * @param: String nodename			Name of the NodeElement to be identified
	 * @param: Node currentNode			The parent of the Element in question
	 * @return: Node					The Node being identified
	 */
	public static Node getElementByTagName(Node currentNode, String nodeName) {

		// Unlike getFirstElement, this checks only direct children. The node name must match
		// exactly; null when none does.
		NodeList nodeList = currentNode.getChildNodes();
		Node matchingNode = null;

		for (int i =0; i < nodeList.getLength(); i++) {
			Node tempNode = nodeList.item(i);
			if (tempNode.getNodeName().equals(nodeName)) {
				matchingNode = tempNode;
				break;
			}
		}

		return matchingNode;
	}

	/**
	 * getAttributeValue				Helper method to get an attribute value
	 * @param: Node currentNOde			Parent XML Node object
	 * @param: String attributeName		Name of the Attribute to retrieve
	 * @return: String					Value of the Attribute
	 */
	public static String getAttributeValue(Node currentNode, String attributeName) {

		// Stays null when the node has no attributes or lacks this one.
		String attValue = null;

		if (currentNode.hasAttributes()) {
			NamedNodeMap nnm = currentNode.getAttributes();

			Node attNode = nnm.getNamedItem(attributeName);
			if (attNode != null) {
				attValue = attNode.getNodeValue();
			}
		}

		return attValue;
    }

	/**
	 * Pass one turns entities already present into placeholders so their "&" is not escaped again.
	 * Pass two replaces raw characters. Pass three turns all placeholders into entities. For
	 * example, "a &amp; b & c" becomes "a &amp; b &amp; c", not "&amp;amp;". Input already holding
	 * a placeholder such as "*qt*" comes out as "&quot;". A null input returns null.
	 */
	public static String cleanForXML(String original) {
		String retVal = original;
		for (int x=0; x<XML_KEYS.length; x++) {
			if (retVal != null) {
				retVal = StringUtils.replaceString(retVal, XML_VALS[x], XML_TEMP[x], 0);
			}
		}
		for (int x=0; x<XML_KEYS.length; x++) {
			if (retVal != null) {
				retVal = StringUtils.replaceString(retVal, XML_KEYS[x], XML_TEMP[x], 0);
			}
		}
		for (int x=0; x<XML_KEYS.length; x++) {
			if (retVal != null) {
				retVal = StringUtils.replaceString(retVal, XML_TEMP[x], XML_VALS[x], 0);
			}
		}

		return retVal;
	}

	public static String removeInstruction(String inputXmlStr) {
		if (inputXmlStr == null)
		{
			return null;
		}
		String trimedStr = inputXmlStr.trim();
		// Only the first processing instruction is removed, e.g. "<?xml version=\"1.0\"?><a/>"
		// becomes "<a/>". Text after it is not trimmed again. If no '>' exists, indexOf gives -1
		// and the whole trimmed string is returned.
		if (trimedStr.startsWith("<?")) {
			int posi = trimedStr.indexOf('>');
			return trimedStr.substring(posi+1);
		}
		return trimedStr;
	}

	/**
	 * Attribute keys must be Strings and their values are not escaped. Hashtable order is
	 * unspecified, so attribute order varies. A null text gives a self-closing tag; otherwise the
	 * text sits on its own line between the opening and closing tags.
	 */
	public static String generateElementStr(String tagName, String text,
										 Hashtable attr ) {
		StringBuffer sb = new StringBuffer();
		sb.append('<');
        sb.append(tagName);

		if (attr != null) {
			Enumeration keys = attr.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				sb.append(' ');
				sb.append(key);
				sb.append('=');
				sb.append('\"');
				sb.append(attr.get(key).toString());
				sb.append('\"');
			}
		}

		if (text != null) {
			sb.append('>');
			sb.append('\n');
			sb.append(text);
			sb.append('\n');

			sb.append('<');
			sb.append('/');
			sb.append(tagName);
			sb.append('>');

		} else {
			sb.append('/');
			sb.append('>');
		}
		sb.append('\n');


		return sb.toString();
    }

	public static void main(String[] argv) {
		Hashtable table = new Hashtable();
		table.put("t1", "something 1");
		table.put("t2", new Integer(123));
		table.put("t3", new Float(121.0));
		System.out.println( generateElementStr("Test", null, table) );
		// Each "&" in this query string is printed as "&amp;".
		String temp = "aspx_view=msdn&st=a&s=1&c=0&qu=conditional+compilation";
		String temp1 = cleanForXML(temp);
        System.out.println("Before-->" + temp);
		System.out.println("After--->" + temp1);
	}

}
