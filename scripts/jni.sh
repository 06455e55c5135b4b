#!/usr/bin/env bash
# usage: jni.sh <project dir> <output dir>
# Builds each stubs/jni/<name>/ (C sources, plus an optional `ldflags` file with the linker flags
# of the Debian libraries it hands on to) into <output dir>/lib<name>.so, which surefire and the
# start command put on java.library.path.
set -euo pipefail
base="$1"; out="$2"
mkdir -p "$out"
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for d in "$base"/stubs/jni/*/; do
  [ -d "$d" ] || continue
  name=$(basename "$d")
  ldflags=""
  [ -f "$d/ldflags" ] && ldflags=$(cat "$d/ldflags")
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$name.so" "$d"/*.c $ldflags -lm
done
