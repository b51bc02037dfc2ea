#!/bin/sh
# Starts the backend stand-in alone: sh stubs/server/run.sh [port, 0 for a free one; default 8080] [data folder]
# org.json comes from android-all (the JSON library Android ships), resolved by Maven.
set -e
root=$(cd "$(dirname "$0")/../.." && pwd)
cp="$root/target/backend-server-cp.txt"
if [ ! -s "$cp" ]; then
    mkdir -p "$root/target"
    mvn -B -q -f "$root/pom.xml" dependency:build-classpath -DincludeArtifactIds=android-all -Dmdep.outputFile="$cp" >/dev/null
fi
cd "$root"
exec java -cp "$(cat "$cp")" stubs/server/BackendServer.java "${1:-8080}" "${2:-stubs/server/data}"
