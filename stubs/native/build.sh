#!/usr/bin/env bash
# Builds the stand-in for the text-input engine's native libraries into OUT_DIR:
# libtextinput.so (every JNI function TextInputAPI declares, from textinput.c) and the four
# libraries TextInputAPI also loads, which the stand-in leaves empty (libblmc, libsentry,
# libprediction, libthai). Needs gcc and a JDK (JNI headers from $JAVA_HOME or javac's JDK).
set -euo pipefail
out=${1:?usage: build.sh OUT_DIR}
here=$(cd "$(dirname "$0")" && pwd)
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out"
gcc -O2 -fPIC -shared -Wall -Wno-format-truncation -pthread -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$out/libtextinput.so" "$here/textinput.c" -lm
for lib in blmc sentry prediction thai; do
    gcc -fPIC -shared -o "$out/lib$lib.so" -x c /dev/null
done
