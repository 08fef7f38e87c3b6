#!/usr/bin/env bash
# Puts the classes of test-scope AARs (androidx.test:monitor …) on the test class path.
set -euo pipefail
target="$1"; mkdir -p "$target/test-classes"
for aar in "$target"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  d="$target/aar-test-x/$(basename "$aar" .aar)"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$target/test-classes"; done
done
exit 0
