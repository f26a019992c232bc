/*
 * An empty class with no members or behavior.
 */
package com.obdanex.struts.taglib.tree;

public class RysqTreeNode
{
}
