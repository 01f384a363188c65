#!/bin/sh
# Starts a WAT plug-in server: the installed application's script ($1) runs with the other
# arguments (the RMI port last) on the java and class path of the program that launched this
# one. Its output goes to a log file; it ends when that program ends or this launcher is stopped.
client=$PPID
export JAVA="$(readlink /proc/$client/exe)"
export CLASSPATH="$(tr '\0' '\n' < /proc/$client/cmdline | sed -n '/^\(-cp\|-classpath\|--class-path\|-jar\)$/{n;p;q}')"
app="$1"
shift
sh "$app" "$@" > "${TMPDIR:-/tmp}/$(basename "$0" .sh)-$$.log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT TERM INT
while kill -0 $client 2>/dev/null && kill -0 $server 2>/dev/null; do sleep 1; done
