/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: walks the graph of BidirectionalNodes.
 */
package com.rma.util;

public class TreeUtilities {
    public TreeUtilities() {}
    /** Each node reachable from root through children, keyed by its data (the first node met for a data item). */
    public static java.util.Map createMap(com.rma.util.Node root) {
        java.util.Map<Object, Node> map = new java.util.LinkedHashMap<>();
        java.util.Deque<Node> todo = new java.util.ArrayDeque<>();
        todo.add(root);
        while (!todo.isEmpty()) {
            Node n = todo.poll();
            if (map.putIfAbsent(n.getData(), n) == null) {
                todo.addAll(n.getChildren());
            }
        }
        return map;
    }
    /** The parents of node, their parents and so on, each once. */
    public static java.util.List getAncestorsFor(com.rma.util.Node node) {
        java.util.List<BidirectionalNode> ancestors = new java.util.ArrayList<>();
        java.util.Deque<BidirectionalNode> todo = new java.util.ArrayDeque<>(node.getParents());
        while (!todo.isEmpty()) {
            BidirectionalNode n = todo.poll();
            if (!ancestors.contains(n)) {
                ancestors.add(n);
                todo.addAll(n.getParents());
            }
        }
        return ancestors;
    }
}
