#!/usr/bin/env bash
# Starts the app in its host: the stub server (if not up yet), then Robolectric creates SbtiApplication and launches
# MainActivity (src/test/kotlin/com/valmelio/sbtimbti/AppStart.kt) and prints the first screen's visible text.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! (echo > /dev/tcp/127.0.0.1/18080) 2>/dev/null; then
  java stubs/server/StubServer.java 18080 > stub-server.log 2>&1 &
  trap 'kill $! 2>/dev/null || true' EXIT
  for _ in $(seq 60); do (echo > /dev/tcp/127.0.0.1/18080) 2>/dev/null && break; sleep 1; done
fi
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
