// The tree scripts that TreeTag (dTree) and MenuTreeTag (menuTree) write calls for, in plain form:
// add(id, pid, name, url, ...) collects the nodes, document.write(tree) shows them as nested lists.
function dTree(name) {
    this.name = name;
    this.nodes = [];
}
dTree.prototype.add = function (id, pid, name, url) {
    this.nodes.push({id: id, pid: pid, name: name, url: url});
};
dTree.prototype.html = function (pid) {
    var s = '';
    for (var i = 0; i < this.nodes.length; i++) {
        var n = this.nodes[i];
        if (n.pid == pid) {
            s += '<li id="' + this.name + '_' + n.id + '">' + (n.url ? '<a href="' + n.url + '">' + n.name + '</a>' : n.name)
                + '<ul>' + this.html(n.id) + '</ul></li>';
        }
    }
    return s;
};
dTree.prototype.toString = function () {
    return '<ul id="' + this.name + '">' + this.html(-1) + '</ul>';
};
dTree.prototype.display = function (value) {
    var lists = document.getElementById(this.name).getElementsByTagName('ul');
    for (var i = 0; i < lists.length; i++) {
        lists[i].style.display = value;
    }
};
dTree.prototype.openAll = function () {
    this.display('');
};
dTree.prototype.closeAll = function () {
    this.display('none');
};
// marks the selected node
dTree.prototype.s = function (id) {
    var node = document.getElementById(this.name + '_' + id);
    if (node) {
        node.style.fontWeight = 'bold';
    }
};
var menuTree = dTree;
