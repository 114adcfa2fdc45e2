#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml). Needs only bash, the JDK's `jar` and Debian's `aapt`.
#
#  1. unpack every AAR that maven-dependency-plugin copied to
#       target/aar-files/main  (compile/runtime AARs)  and
#       target/aar-files/test  (all AARs incl. test-only ones, e.g. androidx.test:monitor)
#     into target/aars/<name>/ ;
#  2. extract the classes.jar of main AARs into target/classes (so javac and the tests see them)
#     and of test AARs into target/aar-test-classes (added to surefire's class path);
#  3. run aapt over the app's res/ plus every main AAR's res/, writing R.java for the app package
#     and for each AAR's package (--extra-packages) and the binary resource apk Robolectric loads.
#
# usage: android-res.sh <basedir> <build-dir>
set -euo pipefail

base=$(cd "$1" && pwd)
target=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
gen=$target/generated-sources/aapt
apk=$target/aapt/resources.ap_
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar

mkdir -p "$target/classes" "$target/aar-test-classes" "$gen" "$(dirname "$apk")"

res_args=(-S "$base/src/main/res")
extra_pkgs=()

unpack() { # <dir of .aar files> <dir to extract classes into> <main|test>
  local aar name dir pkg
  shopt -s nullglob
  for aar in "$1"/*.aar; do
    name=$(basename "$aar" .aar)
    # the test set is every AAR; main ones are already on the class path via target/classes
    if [ "$3" = test ] && [ -e "$target/aar-files/main/$name.aar" ]; then continue; fi
    dir=$target/aars/$name
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && "$JAR" xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
      (cd "$2" && "$JAR" xf "$dir/classes.jar")
    fi
    if [ "$3" = main ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
      fi
      pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      [ -n "$pkg" ] && extra_pkgs+=("$pkg")
    fi
  done
  shopt -u nullglob
}

unpack "$target/aar-files/main" "$target/classes" main
unpack "$target/aar-files/test" "$target/aar-test-classes" test
rm -rf "$target/classes/META-INF" "$target/aar-test-classes/META-INF"

aapt_args=(package -f -m --auto-add-overlay
  -M "$manifest" "${res_args[@]}" -I "$framework" -J "$gen" -F "$apk")
if [ ${#extra_pkgs[@]} -gt 0 ]; then
  aapt_args+=(--extra-packages "$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | paste -sd:)")
fi
if [ -d "$base/src/main/assets" ]; then
  aapt_args+=(-A "$base/src/main/assets")
fi

echo "aapt ${aapt_args[*]}"
aapt "${aapt_args[@]}"
# the app keeps its own com.dorlazo.Manifest; drop the copy aapt writes for the <permission>
rm -f "$gen/com/dorlazo/Manifest.java"
