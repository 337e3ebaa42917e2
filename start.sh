#!/usr/bin/env bash
# Starts the game in MicroEmulator's window under Xvfb (or with --headless, in its window-less
# host), together with the storage stand-in of stubs/ that the online part talks to on this machine.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
PORT=${STORAGE_PORT:-8642}
python3 stubs/storage_server.py "$PORT" zumat-api-key zumat-secret-key &
trap 'kill $!' EXIT
SETTINGS="-Dzumat.storage.url=http://127.0.0.1:$PORT/ -Dzumat.apiKey=zumat-api-key -Dzumat.secretKey=zumat-secret-key"
CP="target/classes:$(cat target/classpath.txt)"
if [ "$1" = "--headless" ]; then
    java $SETTINGS -cp "$CP" org.microemu.app.Headless --usesystemclassloader mivevan.Zumat
else
    xvfb-run -a -s "-screen 0 640x480x24" java $SETTINGS -cp "$CP" org.microemu.app.Main --resizableDevice 240 320 mivevan.Zumat
fi
