#!/bin/sh
# HEC-FIA as installed for WAT: its plug-in server, on the port given last.
exec "$JAVA" --add-exports java.base/sun.security.action=ALL-UNNAMED --add-exports java.desktop/sun.swing=ALL-UNNAMED -Djava.rmi.server.hostname=localhost hec2.fia.plugins.wat.server.FiaPluginServer "$@"
