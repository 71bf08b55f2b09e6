/*
 * Wraps an HTML fragment in a full page with an embedded stylesheet. The stylesheet sets body
 * margins, font, colour and spacing, scales images to the content width, and styles lists, spans
 * and h3 headings. The body string is appended unchanged, without escaping.
 */
package com.dorsario.client.android.util;

public class HtmlUtil {

	/**
	 * For body "<p>Hi</p>" the result is "<html><header><style
	 * …>…</style></header><body><p>Hi</p></body></html>".
	 */
	public static String wrapWithStyle(String body) {
		StringBuilder builder = new StringBuilder();
        builder.append("<html><header>");
		builder.append("<style type=\"text/css\">body {");
        builder.append("margin-right:15px;margin-left:15px;");
        builder.append("margin-top:15px;");
        builder.append("font-size:18px;");
        builder.append("word-wrap:break-word;");
        builder.append("font-family: -apple-system,BlinkMacSystemFont,Helvetica Neue,PingFang SC,Microsoft YaHei,Source Han Sans SC,Noto Sans CJK SC,WenQuanYi Micro Hei,sans-serif;");
        builder.append("color:rgba(0, 0, 0, 1);");
        builder.append("font-weight:normal;");
        builder.append("letter-spacing:2px;");
        builder.append("word-spacing:3px;");
        builder.append("line-height:1.6;");
        builder.append("}img {");

        // Images become centred blocks at full content width, with height kept in proportion by
        // the auto height below.
        builder.append("display:block;margin:0px auto;border-radius:3%;width:100%;");
        builder.append("height:auto;");
        builder.append("color:rgba(0, 0, 0, 1)}");
        builder.append("ol {padding-left: 32px;}ul { padding-left: 18px;}span { font-size:18px;}li{ margin: 10px 0;}li p { margin: 0 !important;}");
        builder.append("h3 {font-size: 19px;text-indent:0px;font-weight:bold;padding-left: 0px;position: relative;color: #323232;;margin: 0.77em 0; }");
        builder.append("</style>");
        builder.append("</header><body>");
		builder.append(body);
		builder.append("</body></html>");
		return builder.toString();
	}
}
