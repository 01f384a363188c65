#!/bin/sh
# HEC-ResSim as installed for RTS: its RTS plug-in server, on the port given last.
exec "$JAVA" -Djava.rmi.server.hostname=localhost hec.rss.rts.ResSimRtsPluginServer "$@"
