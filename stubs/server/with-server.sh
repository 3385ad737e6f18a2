#!/bin/bash
# Runs CMD... with the backend replacement up: starts it, runs the command, stops it, exits with the command's status.
DIR="$(cd "$(dirname "$0")" && pwd)"
"$DIR/start.sh" || exit 1
"$@"
RC=$?
"$DIR/stop.sh"
exit $RC
