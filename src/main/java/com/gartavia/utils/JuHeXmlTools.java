/*
 * Reads single values from XML files in the app's assets with the standard DOM parser.
 */
package com.gartavia.utils;

import android.content.Context;

import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 读取 assets 下的配置文件
 */
public class JuHeXmlTools {

    /**
     * Text of the first element named key in assets/fileName, or null when the file or the element is absent.
     */
    public static String readJuHeXmlMsg(Context ctx, String fileName, String key) {
        // try-with-resources closes the asset stream on every path, parse errors included.
        try (InputStream in = ctx.getAssets().open(fileName)) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName(key);
            // getElementsByTagName searches the whole tree, so the element may sit at any depth;
            // surrounding whitespace is trimmed.
            return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
        } catch (Exception e) {
            // Any failure, such as malformed XML, is printed and also turned into null.
            e.printStackTrace();
            return null;
        }
    }
}
