#!/usr/bin/env bash
# Unzips the libraries that maven-dependency-plugin copied into $1/deps: every jar's classes and
# every AAR's classes.jar (and libs/*.jar) into $1/classes, each AAR into $1/aar/<artifactId>, then
# applies the fixes that Debian's aapt 1 needs to read the AARs' resources.
set -euo pipefail
target=$1
classes=$target/classes
mkdir -p "$classes"
for jar in "$target"/deps/*.jar; do
  unzip -qo "$jar" -d "$classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
done
for aar in "$target"/deps/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
  done
  res=$dir/res
  [ -d "$res" ] || continue
  # API 30+ attributes live in the -v3x folders.
  find "$res" -maxdepth 1 -type d -name '*-v3?' -exec rm -rf {} +
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g'
done
# core's base values: android:lStar is API 31, so it becomes a local float attr.
sed -i -E -e 's#<attr name="android:lStar"\s*/>#<attr format="float" name="android_lStar"/>#g' \
  "$target"/aar/core/res/values/values.xml
rm -f "$classes"/META-INF/*.SF "$classes"/META-INF/*.RSA
