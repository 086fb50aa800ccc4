#!/bin/bash
# Unpacks the AARs Maven copied to target/aars, patches what Debian's aapt1 rejects, runs aapt over
# src/main/res and every library's res, writes R for the app and each library package, and writes
# the file through which Robolectric finds the app's resources.
set -e
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
# The sources both compilers read: src/main/java less the pom's excluded.sources ($1)
rm -rf $T/src-main && cp -r src/main/java $T/src-main
[ -d stubs/java ] && cp -r stubs/java/. $T/src-main/
find $T/src-main -name 'R$*.java' -delete
while IFS= read -r line; do
  line="${line#"${line%%[![:space:]]*}"}"; line="${line%"${line##*[![:space:]]}"}"
  case "$line" in ''|'#'*) continue ;; esac
  line="${line//\$/\\\$}"
  (cd $T/src-main && eval "rm -rf -- $line")
done <<< "${1:-}"
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-aar-classes $T/test-classes/com/android/tools
resdirs=()
pkgs=de.fenverio.ui.game:de.fenverio.highscore:de.fenverio.view:de.fenverio.wordmix.ranks:de.fenverio.wordmix.possiblewords:de.fenverio.wordmix.settings:de.fenverio.wordmix.theme:de.fenverio.wordmix.languages:de.fenverio.wordmix.uibase
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  mkdir -p "$d"
  unzip -q -o "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    unzip -q -o "$d/classes.jar" -d $T/classes 
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e '/<attr name="android:lStar"/d' \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr name="\(android:[^"]*\)" format="[^"]*"|<attr name="\1"|g' \
      -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g' {} +
    find "$d/res" -name '*.xml' \( -path '*layout*' -o -path '*/xml*' \) -exec sed -i 's|"@id/|"@+id/|g' {} +
    resdirs+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
for a in $T/test-aars/*.aar; do
  [ -f "$a" ] || continue
  unzip -q -o "$a" classes.jar -d $T/aar/test && unzip -q -o $T/aar/test/classes.jar -d $T/test-aar-classes 
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW \
  -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -J $T/generated-sources/r --extra-packages "$pkgs" -F $T/resources.ap_
# aapt1 dropped lStar: androidx.core reads ColorStateListItem_android_lStar
for r in $(grep -rl 'int ColorStateListItem_lStar' $T/generated-sources/r); do
  sed -i 's|\(public static final int ColorStateListItem_lStar\s*=\s*\)\([0-9]*\);|&\n    public static final int ColorStateListItem_android_lStar=\2;|' "$r"
done
# BuildConfig, as the Android build would write it
mkdir -p $T/generated-sources/r/de/fenverio/wordmix
cat > $T/generated-sources/r/de/fenverio/wordmix/BuildConfig.java <<JAVA
package de.fenverio.wordmix;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "de.fenverio.wordmix";
  public static final int VERSION_CODE = 168;
  public static final String VERSION_NAME = "2.4.3";
}
JAVA
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=de.fenverio.wordmix
PROPS
