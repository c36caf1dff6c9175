/*
 * Reads one XML file, found under the classpath root, into a dom4j Document when the object is
 * constructed, after switching off external entities. The lookup methods then walk the root's
 * direct children of one tag in document order: batch elements matched by their name attribute and
 * rude flag, sql elements matched by id, and case elements whose child text is returned by label.
 */
package com.jalvivia.framework.test.utils;

import com.jalvivia.framework.test.constants.BaseConstants;
import com.jalvivia.framework.test.exception.IDNotFoundException;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/** 
 * @Title：XMLUtils
 * @Description：操作配置xml文件的工具类
 */ 
public class XMLUtils {
	
	/**
	 * The URL of the classpath root, resolved through ReadUtils; every filepath is appended to it,
	 * so "sql/a.xml" resolves to that root plus sql/a.xml.
	 */
	private static final URL path = ReadUtils.class.getResource("/");
	
	private String filepath;
	
	private File file;
	
	private SAXReader reader;
	
	private Document doc;
	
	public XMLUtils(String filepath) throws DocumentException{
		this.filepath = filepath;
		// getPath on a URI decodes escapes such as %20, so a root directory whose name contains
		// spaces still resolves.
		file = new File(URI.create(path.toString()).getPath()+filepath);
		reader= new SAXReader();
		// 不解析外部实体
		try {
			// If the parser rejects either feature, the error is only printed and reading
			// continues with the parser's defaults.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		doc = reader.read(file);
	}
	
	/**
	 * 
	 * @Description: 获取sql文件中的标签的中的sql语句列表(sql可能是语句块)
	 * 被 rude="false" 排除的元素不会被获取到，未设置rude时默认为true
	 * @see 
	 * @param name
	 * @return sql语句列表
	 */
	public List<String> getSQLsWithRude(String name){
		List<String> list = new ArrayList<String>();
		Element sqls = doc.getRootElement();
		Iterator<Element> iterator = sqls.elementIterator(BaseConstants.BATCHSQL);
		while(iterator.hasNext()){
			Element sql = iterator.next();
			// Every batchsql element visited needs a name attribute, or attribute("name") returns
			// null and getValue throws NullPointerException.
			if(name.equals(sql.attribute("name").getValue())) {
				Attribute attribute = sql.attribute("rude");
				if(null != attribute &&
						"false".equals(attribute.getValue())){
					continue;
				}
				list.add(sql.getStringValue());
			}
		}
		return list;
	}
	/**
	 * 
	 * @Description: 获取sql文件中的标签的中的sql语句列表
	 * 只获取 rude="false" 的元素
	 * @see 
	 * @param name
	 * @return sql语句列表
	 */
	public List<String> getSQLsByName(String name){
		List<String> list = new ArrayList<String>();
		Element sqls = doc.getRootElement();
		Iterator<Element> iterator = sqls.elementIterator(BaseConstants.BATCHSQL);
		while(iterator.hasNext()){
			Element sql = iterator.next();
			// Together with getSQLsWithRude this partitions the elements with a given name: this
			// method returns only rude="false", and the other returns all the rest.
			if(name.equals(sql.attribute("name").getValue())) {
				Attribute attribute = sql.attribute("rude");
				if(null != attribute &&
						"false".equals(attribute.getValue())){
					list.add(sql.getStringValue());
				}
			}
		}
		return list;
	}
	
	/**
	 * 
	 * @param name
	 * @param nodename
	 * @return
	 */
	public List<Element> getBatchSQLNode(String name,String nodename){
		List<Element> list = new ArrayList<Element>();
		Element sqls = doc.getRootElement();
		Iterator<Element> iterator = sqls.elementIterator(nodename);
		while(iterator.hasNext()){
			Element sql = iterator.next();
			// An empty name selects every element with the tag nodename.
			if(CommonUtils.isEmpty(name) || name.equals(sql.attribute("name").getValue())) {
				list.add(sql);
			}
		}
		return list;
	}
	
	/**
	 * 
	 * @Description: 确定是否删插执行（rude为false则直接执行）
	 * 未设置或为其他值时为true 即先删后插
	 * @see 
	 * @param element
	 * @return
	 */
	public boolean isRude(Element element){
		Attribute attribute = element.attribute("rude");
		if(null != attribute &&
				"false".equals(attribute.getValue())){
			return false;
		}
		return true;
	}
	
	/** 
	 * @Description: 通过id定位sql语句
	 * @see 
	 * @param id
	 * @return 
	 */
	
	public String getSQLById(String id){
		return getSQLByAttribute("id",id);
	}
	
	/**
	 * 
	 * @Description: 通过属性取sql语句
	 * @see 
	 * @param name
	 * @param value
	 * @return
	 */
	private String getSQLByAttribute(String name,String value){
		if(null!=value){
			Element sqls = doc.getRootElement();
			Iterator<Element> iterator = sqls.elementIterator(BaseConstants.SQL);
			while(iterator.hasNext()){
				Element sql = iterator.next();
				// The first matching element wins when ids repeat, and every sql element checked
				// before it must carry the attribute.
				if(value.equals(sql.attribute(name).getValue())) {
					return sql.getStringValue();
				}
			}
		}
		return null;
	}
	
	/**
	 * 通过id获取case中标签上的内容
	 *
	 * @param id
	 * @param label
	 * @return
	 */
	public String getAboutHttpXMLValue(String id, String label) {

		Element cases = doc.getRootElement();
		Iterator<Element> iterator = cases.elementIterator(BaseConstants.CASE);
		while (iterator.hasNext()) {
			Element cas = iterator.next();
			// Only the first case with this id is used; a missing label child gives null, and an
			// id with no case throws IDNotFoundException.
			if (id.equals(cas.attribute("id").getValue())) {
				Iterator<Element> labelIterator = cas.elementIterator(label);
				if (labelIterator.hasNext()) {
					return labelIterator.next().getStringValue();
				}
				return null;
			}
		}
		throw new IDNotFoundException(id);
	}
}
