#!/usr/bin/env bash
# bash tools/app.sh test: builds the app, (re)starts the stub backend from its seed and runs the tests under Robolectric.
# bash tools/app.sh start: builds the app, starts the stub backend and launches MenuNew (see StartApp).
set -euo pipefail
cd "$(dirname "$0")/.."
# Robolectric's Android 15 needs a JDK of 21 or newer: the machine's Temurin, whatever its folder says
for jdk in /usr/lib/jvm/temurin-2[1-9]* /usr/lib/jvm/java-2[1-9]-openjdk*; do
    [ -x "$jdk/bin/java" ] && export JAVA_HOME="$jdk" && break
done
case "${1:-test}" in
    test) bash stubs/backend/stop.sh && bash stubs/backend/start.sh && mvn -B test ;;
    start) bash stubs/backend/start.sh && mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false ;;
    *) echo "usage: bash tools/app.sh test|start" >&2; exit 2 ;;
esac
