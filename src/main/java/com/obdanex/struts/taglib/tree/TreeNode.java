/*
 * Holds the id, parent id, names, url and icon of one tree node. The parent is passed only so the
 * constructor can mark it as having children. The icon is not part of the constructor, so it stays
 * null until setIcon is called.
 */
package com.obdanex.struts.taglib.tree;

/**
 * 树结构的一个节点，供树标签的内部实现使用
 */
public class TreeNode {

    private int id;
    private int pid;
    private String name;
    private String fullName;
    private String url;
    private String icon;
    private boolean children;

    public TreeNode(int id, int pid, String name, String fullName, String url, TreeNode parent) {
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.fullName = fullName;
        this.url = url;
        if (parent != null) {
            // The parent's flag is set when a child is built, so hasChildren is correct only after
            // every node has been constructed. The parent reference itself is not kept.
            parent.children = true;
        }
    }

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean hasChildren() {
        return children;
    }
}
