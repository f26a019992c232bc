/*
 * Runs one LinkTag instance twice on a TagPage: by default it writes an anchor to its action with
 * target _blank and the text as label, and once newWindow is "false" and an image is set, the
 * target is gone and the image replaces the text, carrying it as alt.
 */
package com.obdanex.struts.taglib.download;

import static org.junit.Assert.assertEquals;

import com.obdanex.struts.taglib.TagPage;

import org.junit.Test;

public class LinkTagTest {

    @Test
    public void linkOpensTheActionInANewWindowUnlessTold() throws Exception {
        TagPage page = new TagPage(null);
        LinkTag tag = new LinkTag();
        tag.setAction("/download.do?xh=1&xmbh=p");
        tag.setText("下载");
        assertEquals("<a  href=\"/download.do?xh=1&xmbh=p\" target=\"_blank\">下载</a>", page.run(tag));
        tag.setNewWindow("false");
        tag.setImg("/img/d.gif");
        assertEquals("<a  href=\"/download.do?xh=1&xmbh=p\"><img alt=\"下载\" src=\"/img/d.gif\" /></a>", page.run(tag));
    }
}
