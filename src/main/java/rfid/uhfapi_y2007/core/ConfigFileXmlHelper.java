/*
 * Keeps a DOM tree of reader settings in step with an XML file at a given path, parsing the file
 * on construction or, when it is absent, building a tree with a Readers root, a LogLevel of INFO
 * and one default Reader that is written out at once. Reader entries are found by an XPath match
 * on their Name attribute. FindReaderItem reads an entry's Port attributes and text, its Address
 * children and its InventoryConfig into a ConfigFileItem. The add, modify and remove methods
 * change the shared doc tree and then rewrite the whole file through saveToXml. The public DOM
 * helpers for creating, reading, setting and removing nodes are used by these methods and by
 * outside callers.
 */
package rfid.uhfapi_y2007.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

import rfid.uhfapi_y2007.utils.ApiException;
import rfid.uhfapi_y2007.utils.LogLevel;

/**
 * 读写器配置文件xml帮助类
 * 
 *
 */
public class ConfigFileXmlHelper {
	/**
	 * Every save writes this whole tree, so it also holds edits made through the public helpers.
	 */
	private Document doc = null; //xml文件
	private String path = null; //路径
	/**
	 * Reader lookups are evaluated against this node, though their leading // makes them search
	 * the whole document.
	 */
	private Element root = null; // 根节点
	/**
	 * Created once in the constructor and reused by getNode and getNodeList.
	 */
	private XPath xpath;

	public ConfigFileXmlHelper(String path) {
		this.path = path;
		xpath = XPathFactory.newInstance().newXPath();
		// Runs after path is assigned, because init reads it to pick between parsing and building
		// a new tree.
		this.init();
	}

	private void init() { //装入已有xml文件，不存在时新建
		File f = new File(path);
		if (f.exists()) {
			buildDocument();
			buildRoot();
		} else {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.newDocument();
				// Root is set before AddReaderItem runs, since the reader methods search and
				// append under it.
				root = this.createRootElement("Readers");
				Element logLevel = this.createElement(root, "LogLevel");
				this.setElementValue(logLevel, "INFO");

				// 增加一个空的读写器
				AddReaderItem(new ConfigFileItem());

			} catch (ParserConfigurationException pce) {
				System.out.println("Parse DOM builder error:" + pce);
			}
		}
	}

	/**
	 * Parse errors are only printed, so doc stays null when the file cannot be parsed.
	 */
	private void buildDocument() { //xml文件装入内存
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 禁止加载外部实体
		String[] disabledFeatures = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		// Each feature is set on its own, so a parser that rejects one still gets the rest
		// disabled.
		for (String feature : disabledFeatures) {
			try {
				dbf.setFeature(feature, false);
			} catch (ParserConfigurationException ignored) {
				// 解析器不支持该特性时跳过
			}
		}
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			System.out.println("Construct document builder success.");
			this.doc = db.parse(new File(path));
			System.out.println("Build xml document success.");
		} catch (ParserConfigurationException pce) {
			System.out.println("Construct document builder error:" + pce);
		} catch (SAXException se) {
			System.out.println("Parse xml file error:" + se);
		} catch (IOException ie) {
			System.out.println("Read xml file error:" + ie);
		}
	}

	private void buildRoot() {
		this.root = this.doc.getDocumentElement();
	}
	
	private InputStream getInputStream(File inputFile)  throws ApiException{
		try{
			return new FileInputStream(inputFile);
		}catch(FileNotFoundException e){
			// Wraps the missing-file case in ApiException under the key xml.file.not.found.
			throw new ApiException("xml.file.not.found",e);
		}
	}
	
	private OutputStream getOutputStream(File outputFile) throws ApiException{
		try{
			// FileOutputStream truncates an existing file, so a save replaces its earlier content.
			return  new FileOutputStream(outputFile);
		}catch(FileNotFoundException e){
			throw new ApiException("xml.file.not.found",e);
		}
	}

	/**
	 * 查找读写器
	 * @param readerName
	 */
	public ConfigFileItem FindReaderItem(String readerName) {
		// Stays null when no Reader matches; an XPath error is printed and whatever was built so
		// far is returned.
		ConfigFileItem entity = null;
		try {
			readerName = Util.XmlStringReplace(readerName);
			// For the name R1 the query is //Reader[@Name='R1']; the name first passes through
			// Util.XmlStringReplace, and the first match in document order is used.
			Element node = getNode(root, "//Reader[@Name='" + readerName
					+ "']");
			if (node == null) {
				return entity;
			}
			// Each Reader needs a Port child for the attribute and text reads below.
			Element portNode = getNode(node, "Port");
			entity = new ConfigFileItem();
			entity.setReaderName(getElementAttr(node, "Name"));
			entity.setPortType(getElementAttr(portNode, "Type"));
			entity.setProtocol(getElementAttr(portNode, "Protocol"));
			entity.setConnStr(getElementValue(portNode));
			// Holds direct Address children only and is empty, not null, when there are none.
			Element[] addresses = getElementsByName(node, "Address");
			if(addresses!=null){
				entity.addressList = new byte[addresses.length]; 
				int i=0;
				for(Element addrNode : addresses){
					// Text is parsed as an int and narrowed to a byte: "-56" becomes byte -56,
					// "200" also becomes -56, and non-numeric text throws NumberFormatException,
					// which this catch does not handle.
					entity.addressList[i++] = Integer.valueOf(getElementValue(addrNode)).byteValue();
				}
			}
			// Gets null when InventoryConfig has no text child.
			entity.setInventoryConfig(getElementValue(getNode(node, "InventoryConfig")));
			
		} catch (XPathExpressionException e) {
			System.out.println(e.getMessage());
		}
		return entity;
	}

	/**
	 * 增加新的配置
	 * @param item 
	 */
	public void AddReaderItem(ConfigFileItem item) {
		if(item == null){
			// A null item is reported with code FF01 and nothing changes.
			Util.logAndTriggerApiErr("DeviceCfg.xml", "FF01", "", LogLevel.Debug);
			return;
		}
		try {
			
			// item.name goes into the query as it stands, without Util.XmlStringReplace.
			Element node = getNode(root, "//Reader[@Name='" + item.name
					+ "']");
			if (node == null) { //如果配置项不存在，则添加
				
				node = this.createElement(root, "Reader");
				setElementAttr(node,"Name",item.name);
				
				Element portNode = this.createElement(node, "Port");
				setElementAttr(portNode,"Type", item.type);
				setElementAttr(portNode,"Protocol", item.protocol);
				setElementValue(portNode,item.connStr); 

				if(item.addressList!=null){
					for(byte addr : item.addressList){
						// A byte is stored as signed decimal text, so 0xC8 is written as "-56" and
						// reads back to the same byte in FindReaderItem.
						createElement(node,"Address",addr+"");
					}
				}

				Element invConfNode = this.createElement(node, "InventoryConfig");
				setElementValue(invConfNode,item.getInventoryConfig());				
				
				//修改后更新到文件
				File f = new File(path);
				// An ApiException from saveToXml is not caught here and reaches the caller.
				this.saveToXml(doc, f);
				
			} else {
				// A name already present is reported with FF15 and the file is left untouched.
				Util.logAndTriggerApiErr("DeviceCfg.xml", "FF15", "", LogLevel.Debug);
				return;
			}
		} catch (XPathExpressionException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * 更新
	 * @param oldReaderName
	 * @param newItem
	 */
	public void ModifyReaderItem(String oldReaderName, ConfigFileItem newItem) {
		try {
			oldReaderName = Util.XmlStringReplace(oldReaderName);
			
			Element node = getNode(root, "//Reader[@Name='" + oldReaderName
					+ "']");

			if (node != null) {
				
				// Only the old name is looked up; the new name is written as given.
				node.setAttribute("Name", newItem.getReaderName());
				Element portNode = getNode(node, "Port");
				setElementAttr(portNode, "Type", newItem.getPortType());
				setElementAttr(portNode, "Protocol", newItem.getProtocol());
				setElementValue(portNode,newItem.getConnStr());
				
				// This array is a snapshot, so removing its elements does not shift the entries
				// still to be visited.
				Element[] addressList = getElementsByName(node,"Address");
				if(addressList!=null){
					for (int i=addressList.length-1;i>=0;i--) {
						node.removeChild(addressList[i]);
					}
				}
				byte[] addresses = newItem.addressList;
				if(addresses!=null){
					for(byte addr : addresses){
						// New Address elements are appended after InventoryConfig, which is
						// harmless because every read selects children by name.
						Element addrNode= createElement(node,"Address");
						setElementValue(addrNode,addr+"");
					}
				}
				// InventoryConfig must exist; its first text node is reused or a new one is
				// appended.
				setElementValue(getNode(node, "InventoryConfig"),newItem.getInventoryConfig());				
				
				//修改后更新到文件
				File f = new File(path);
				this.saveToXml(doc, f);
				
			} else {
				// A missing reader is reported with FF16, the same code RemoveReaderItem uses.
				Util.logAndTriggerApiErr("DeviceCfg.xml", "FF16", "", LogLevel.Debug);
				return;
			}
		} catch (XPathExpressionException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * 删除读写器
	 * @param readerName
	 */
	public void RemoveReaderItem(String readerName) {
		try {
			readerName = Util.XmlStringReplace(readerName);
			Element node = getNode(root, "//Reader[@Name='" + readerName
					+ "']");
			if (node != null) {
				// The match must be a direct child of root, or removeChild throws a DOMException.
				root.removeChild(node);
				File f = new File(path);
				this.saveToXml(doc, f);
			} else {
				Util.logAndTriggerApiErr("DeviceCfg.xml", "FF16", "", LogLevel.Debug);
				return;
			}
		} catch (XPathExpressionException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * 返回根节点
	 */
	public Element getRoot() {
		return this.root;
	}

	public Element createRootElement(String tagName) {
		// Creates the root only when the document has none; otherwise the existing root is
		// returned, so a second call changes nothing.
		if (this.doc.getDocumentElement() == null) {
			System.out.println("create root element '" + tagName + "' success.");
			Element rootNode = this.doc.createElement(tagName);
			this.doc.appendChild(rootNode);
			return rootNode;
		} else {
			System.out.println("this dom's root element is exist,create fail.");
			return this.doc.getDocumentElement();
		}
	}

	/**
	 * 创建子节点
	 * @param parentNode
	 * @param tagName
	 */
	public Element createElement(Element parentNode, String tagName) {
		// Uses the parent's owner document, so it works for nodes of any document, not only doc.
		Document document = parentNode.getOwnerDocument();
		Element node = document.createElement(tagName);
		parentNode.appendChild(node);
		return node;
	}

	/**
	 * 创建节点
	 * 并设置节点的文本值
	 * 
	 * @param parentNode
	 * @param tagName
	 * @param value
	 */
	public Element createElement(Element parentNode, String tagName,
			String value) {
		Document document = parentNode.getOwnerDocument();
		Element node = document.createElement(tagName);
		this.setElementValue(node, value);
		parentNode.appendChild(node);
		return node;
	}

	public void createAttribute(Element node, String name, String value) {
		this.setElementAttr(node, name, value);
	}

	/**
	 * 将DOM对象构建成xml文件
	 */
	public void buildXmlFile() {
		// Writes doc as GBK with no indentation and prints errors instead of throwing, unlike
		// saveToXml, which the reader methods use.
		TransformerFactory tFactory = TransformerFactory.newInstance();
		try {
			Transformer transformer = tFactory.newTransformer();
			DOMSource source = new DOMSource(this.doc);
			System.out.println("New DOMSource success.");
			StreamResult result = new StreamResult(new File(this.path));
			System.out.println("New StreamResult success.");
			transformer.setOutputProperty("encoding", "GBK");
			transformer.transform(source, result);
			System.out.println("Build XML File '" + path + "' success.");
		} catch (TransformerConfigurationException tce) {
			System.out.println("Create Transformer error:" + tce);
		} catch (TransformerException te) {
			System.out.println("Transformer XML file error:" + te);
		}
	}

	/**
	 * 利用xpath定位节点
	 * @param node
	 * @param xpathString
	 * @throws XPathExpressionException
	 */
	public NodeList getNodeList(Node node, String xpathString)
			throws XPathExpressionException {
		// Relative paths start at node; absolute ones ignore it.
		return (NodeList) xpath.evaluate(xpathString, node,
				XPathConstants.NODESET);
	}

	/**
	 * 利用xpath定位一级节点
	 * @param node
	 * @param xpathString
	 * @throws XPathExpressionException
	 */
	public Element getNode(Node node, String xpathString) throws XPathExpressionException {
		// XPathConstants.NODE yields the first match or null; a match that is not an element, such
		// as an attribute, fails the cast with ClassCastException.
		return (Element) xpath.evaluate(xpathString, node,
				XPathConstants.NODE);
	}	
	
	/**
	 * 查找子节点列表
	 * 
	 * @param node
	 */
	public NodeList getNodeList(Element node) {
		return node.getChildNodes();
	}

	/**
	 * 根据节点名称，获取子节点集合
	 * @param node
	 * @param tagName
	 */
	public Element[] getElementsByName(Element node, String tagName) {
		// Only direct children are scanned, kept in document order.
		List<Element> elementArray = new ArrayList<Element>();
		NodeList nodeList = this.getNodeList(node);
		int length = nodeList.getLength();
		for (int loop = 0; loop < length; loop++) {
			Node n = nodeList.item(loop);
			if (n.getNodeName().equals(tagName)) {
				elementArray.add((Element) n);
			}
		}
		Element[] eachNode = new Element[elementArray.size()];
		for (int loop = 0; loop < elementArray.size(); loop++) {
			eachNode[loop] = elementArray.get(loop);
		}
		System.out.println(node.getNodeName() + "'s children of " + tagName
				+ "'s num:" + eachNode.length);
		return eachNode;
	}

	public String getElementName(Element node) {
		return node.getNodeName();
	}

	/**
	 * 返回当前节点的text节点的值
	 * @param node
	 */
	public String getElementValue(Element node) {
		// Only the first direct text child is returned; an empty element gives null.
		NodeList nList = node.getChildNodes();
		int length = nList.getLength();
		for (int loop = 0; loop < length; loop++) {
			Node n = nList.item(loop);
			if (n.getNodeType() == Node.TEXT_NODE) {
				System.out.println(node.getNodeName() + " has a Text Node.");
				return n.getNodeValue();
			}
		}
		System.out.println(node.getNodeName() + " hasn't a Text Node.");
		return null;
	}

	/**
	 * 当前节点attribute的值
	 * @param node
	 * @param attr
	 */
	public String getElementAttr(Element node, String attr) {
		return node.getAttribute(attr);
	}

	/**
	 * 设置text节点的值
	 * 
	 * @param node
	 * @param value
	 */
	public void setElementValue(Element node, String value) {
		Document document = node.getOwnerDocument();
		// The text node is created up front but appended only when the element has no text child
		// yet.
		Text t = document.createTextNode(value);
		NodeList nList = node.getChildNodes();
		int length = nList.getLength();
		for (int loop = 0; loop < length; loop++) {
			Node n = nList.item(loop);
			if (n.getNodeType() == Node.TEXT_NODE) {
				// Only the first text node is updated; any later text nodes keep their old
				// content.
				n.setNodeValue(value);
				System.out.println("modify " + node.getNodeName()
						+ "'s node value succe.");
				return;
			}

		}
		System.out
				.println("new " + node.getNodeName() + "'s node value succe.");
		node.appendChild(t);
	}

	public void setElementAttr(Element node, String attr, String value) {
		node.setAttribute(attr, value);
	}

	public void addElement(Element node, Element childElement) {
		node.appendChild(childElement);
	}

	public void addElement(Element node, String childName) {
		node.appendChild(node.getOwnerDocument().createElement(childName));
	}

	public void addElement(Element node, String childName, String value) {
		Element ele = node.getOwnerDocument().createElement(childName);
		this.setElementValue(ele, value);
		node.appendChild(ele);
	}

	public void removeElement(Element node, String childName) {
		System.out.println("remove " + node.getNodeName()
				+ "'s children by tagName " + childName + " begin...");
		NodeList nList = node.getChildNodes();
		// The child list is live, so a removal shifts later children down: for children A, A, B
		// and name A, index 0 loses the first A, loop-- revisits index 0 to take the second A, and
		// B then sits at 0 and is kept.
		for (int loop = 0; loop < nList.getLength(); loop++) {
			Node n = nList.item(loop);
			if (n.getNodeName().equals(childName)) {
				node.removeChild(n);
				// 子节点列表是动态的，删除后需重新检查当前位置
				loop--;
				System.out.println("remove child '" + n + "' success.");
			}
		}
		System.out.println("remove " + node.getNodeName()
				+ "'s children by tagName " + childName + " end.");
	}

	public void saveToXml(Document document, File file)  throws ApiException{  
        // 得到一个Transformer的工厂实例  
        TransformerFactory tf = TransformerFactory.newInstance();  
        // 得到一个Transformer实例，否则没法把DOM进行转换  
        
        OutputStream out = null;
        
        try {
			Transformer transformer = tf.newTransformer();
	        // The returned Properties is a copy, so it has to be passed back through
	        // setOutputProperties to take effect.
	        Properties outputProperties = transformer.getOutputProperties(); 
	        
	        
	        outputProperties.setProperty(OutputKeys.METHOD, "xml");
	        outputProperties.setProperty(OutputKeys.INDENT, "yes");
	        transformer.setOutputProperties(outputProperties); 
	        
	        // 得到DOM的Source实例  
	        Source source = new DOMSource(document);  
	        // 得到和目标XML文件相关的StreamResult实例，准备把数据写进目标XML文件  
	        
	        out = getOutputStream(file);
	        Result result = new StreamResult(out);
	        // The declared and written encoding is UTF-8, which sets these files apart from the
	        // GBK output of buildXmlFile.
	        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");  
	        transformer.transform(source, result);  
			
        }catch (TransformerException te){
        	// Transform failures reach the caller as ApiException under the key
        	// xml.transform.error.
        	throw new ApiException("xml.transform.error",te);
        }finally{
        	// The stream is closed even when the transform fails, and close errors are ignored.
        	if(out!=null){
        		try {
					out.close();
				} catch (IOException e) {
					// 关闭失败时忽略
				}
        	}
        }
        
    }  

}
