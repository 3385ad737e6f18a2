#!/bin/bash
# Stops the backend replacement started by start.sh.
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
PIDF="$ROOT/target/server.pid"
if [ -f "$PIDF" ]; then
  PID="$(cat "$PIDF")"
  if kill "$PID" 2>/dev/null; then
    for i in $(seq 1 20); do kill -0 "$PID" 2>/dev/null || break; sleep 0.25; done
    kill -9 "$PID" 2>/dev/null || true
  fi
  rm -f "$PIDF"
fi
exit 0
