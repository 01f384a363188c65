#!/bin/sh
# HEC-FIA as installed for WAT: its plug-in server, on the port given last.
exec "$JAVA" -Djava.rmi.server.hostname=localhost hec2.fia.plugins.wat.server.FiaPluginServer "$@"
