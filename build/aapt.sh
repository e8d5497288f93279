#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs were copied to target/aar/classes and, for the
# tests' own, target/aar/test-classes (Maven puts no AAR on a class path). It opens each AAR and
# puts the classes of its classes.jar in the target folder of that name, then has aapt generate R
# for the app and for each library that reads its own R, and link the resource APK that Robolectric
# loads (see src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
target="$PWD/target"
res=(-S src/main/res)
packages=()
for aar in "$target"/aar/*/*.aar; do
    dir="${aar%.aar}"
    classes="$target/$(basename "$(dirname "$aar")")"
    rm -rf "$dir" && mkdir -p "$dir" "$classes"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
