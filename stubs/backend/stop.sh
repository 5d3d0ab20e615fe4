#!/bin/sh
# Stops the stand-in for the salon's backend that start.sh started (by the pid it wrote).
cd "$(dirname "$0")" || exit 1
[ -f tls/server.pid ] || exit 0
pid=$(cat tls/server.pid)
kill "$pid" 2>/dev/null
while kill -0 "$pid" 2>/dev/null; do sleep 0.1; done
rm -f tls/server.pid
