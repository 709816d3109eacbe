#!/usr/bin/env bash
# Starts the app: the stub server on 127.0.0.1, then StartActivity under Robolectric through the
# Launcher, which prints the home list and writes target/home.png; then stops the server.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-18089}
mvn -q -B test-compile
java -cp "target/test-classes:$(find ~/.m2/repository/com/google/code/gson/gson/2.10.1 -name 'gson-2.10.1.jar')" \
  stubserver.StubServer "$PORT" stubs/data &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
mvn -q -B surefire:test -Dtest=Launcher -Dstub.port="$PORT" -DtrimStackTrace=true
