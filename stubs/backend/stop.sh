#!/bin/sh
# Stops the stand-in for the salon's backend that start.sh started (by the pid it wrote).
cd "$(dirname "$0")" || exit 1
[ -f tls/server.pid ] || exit 0
kill "$(cat tls/server.pid)" 2>/dev/null
rm -f tls/server.pid
