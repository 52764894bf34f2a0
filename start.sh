#!/usr/bin/env bash
# Starts the app from its launcher, WelcomeActivity, under Robolectric (the host), with the stand-in
# config server from stubs/ answering VERSION and JUMP_URL, and prints which screen it reached.
# Usage: ./start.sh [VERSION] [JUMP_URL]    (defaults: 1.0.0 and https://example.com/)
set -euo pipefail
cd "$(dirname "$0")"
out=$(mktemp)
java stubs/ConfigServer.java "${1:-1.0.0}" "${2:-https://example.com/}" > "$out" &
server=$!
trap 'kill $server; rm -f "$out"' EXIT
for _ in $(seq 100); do
    if [ -s "$out" ]; then break; fi
    sleep 0.1
done
mvn -B -q test -Dtest=StartApp -Dconfig.url="$(head -n 1 "$out")"
