#!/bin/sh
# HEC-ResSim as installed for WAT: its plug-in server, on the port given last.
exec "$JAVA" --add-exports java.base/sun.security.action=ALL-UNNAMED --add-exports java.desktop/sun.swing=ALL-UNNAMED -Djava.rmi.server.hostname=localhost hec2.wat.plugin.java.impl.ressim.ResSimPluginServer "$@"
