package cc.velroro.im.core;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server push carried inside a message stanza: one item per message, each a list of String
 * fields.
 * <pre>
 * &lt;notification xmlns="urn:velroro:im"&gt;
 *   &lt;item&gt;&lt;param name="id"&gt;1&lt;/param&gt;&lt;param name="message"&gt;hi&lt;/param&gt;&lt;/item&gt;
 * &lt;/notification&gt;
 * </pre>
 * Provider is registered with ProviderManager under ELEMENT and NAMESPACE.
 */
public class NotificationExtension implements ExtensionElement {

	public static final String ELEMENT = "notification";
	public static final String NAMESPACE = "urn:velroro:im";

	private final List<Map<String, String>> items;

	public NotificationExtension(List<Map<String, String>> items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public List<Map<String, String>> getItems() {
		return items;
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public XmlStringBuilder toXML() {
		XmlStringBuilder xml = new XmlStringBuilder(this);
		xml.rightAngleBracket();
		for (Map<String, String> item : items) {
			xml.openElement("item");
			for (Map.Entry<String, String> field : item.entrySet()) {
				xml.halfOpenElement("param").attribute("name", field.getKey()).rightAngleBracket();
				xml.escape(field.getValue()).closeElement("param");
			}
			xml.closeElement("item");
		}
		xml.closeElement(this);
		return xml;
	}

	/**
	 * Fields keep their order within an item; a param without text reads as "".
	 */
	public static class Provider extends ExtensionElementProvider<NotificationExtension> {

		@Override
		public NotificationExtension parse(XmlPullParser parser, int initialDepth)
				throws XmlPullParserException, IOException {
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			Map<String, String> item = null;
			int event = parser.next();
			while (event != XmlPullParser.END_TAG || parser.getDepth() != initialDepth) {
				if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					item = new LinkedHashMap<String, String>();
					items.add(item);
				} else if (event == XmlPullParser.START_TAG && "param".equals(parser.getName())) {
					item.put(parser.getAttributeValue("", "name"), parser.nextText());
				}
				event = parser.next();
			}
			return new NotificationExtension(items);
		}
	}
}
