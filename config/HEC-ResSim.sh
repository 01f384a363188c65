#!/bin/sh
# HEC-ResSim as installed for WAT: its plug-in server, on the port given last.
exec "$JAVA" -Djava.rmi.server.hostname=localhost hec2.wat.plugin.java.impl.ressim.ResSimPluginServer "$@"
