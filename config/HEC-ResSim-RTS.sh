#!/bin/sh
# HEC-ResSim as installed for RTS: its RTS plug-in server, on the port given last.
exec "$JAVA" --add-exports java.base/sun.security.action=ALL-UNNAMED --add-exports java.desktop/sun.swing=ALL-UNNAMED -Djava.rmi.server.hostname=localhost hec.rss.rts.ResSimRtsPluginServer "$@"
