#!/usr/bin/env bash
# Called from Maven (maven-antrun-plugin, phase generate-sources) with the target dir as $1.
#  1. explodes every AAR that maven-dependency-plugin copied to target/aar/{main,test}
#  2. puts their classes.jar (+ libs/*.jar) into target/classes (main) / target/test-classes (test)
#  3. runs Debian's aapt2 over src/main/res + every library res/ -> target/resources.ap_ (with src/main/assets,
#     as in an APK: Robolectric's binary resources read assets from there) and R.java
#     for the app package and every library package (same ids)
#  4. links the compiled sources into target/src-main
#  5. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
T="$(cd "$1" && pwd)"
B="$(cd "$(dirname "$0")/.." && pwd)"
AAPT2="${AAPT2:-aapt2}"
# -I for aapt2: Debian's framework-res.apk (API 29, package android-framework-res). This works only while
# the closure has androidx.core <= 1.6.0 and material <= 1.4.0 (newer ones need android:lStar / API 31 colors).
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
APP_PKG="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)"

command -v "$AAPT2" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install -y android-framework-res" >&2; exit 1; }

explode() { # $1 = main|test, $2 = classes dir
  local kind=$1 classes=$2 aar n d j
  mkdir -p "$classes"
  for aar in "$T/aar/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    n="$(basename "$aar" .aar)"; d="$T/aar-x/$kind/$n"
    if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; touch "$d/.done"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$classes" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' 'module-info.class' 2>&1 | grep -v 'caution: excluded' || true
    done
  done
  return 0
}
explode main "$T/classes"
explode test "$T/test-classes"
# the same class in two AARs means two versions of one library family (e.g. savedstate-ktx 1.2 beside
# savedstate 1.4): the later unzip silently wins, so say so
DUPS="$(for j in "$T"/aar-x/main/*/classes.jar; do unzip -Z1 "$j" | grep '\.class$'; done | sort | uniq -d | head -5)"
[ -z "$DUPS" ] || echo "build-android.sh: WARNING classes in more than one AAR: $DUPS" >&2

# ---- resources: aapt2 over the app's res and every library's res -> resources.ap_ and R.java ----
RES_ARGS=()
PKGS=()
# material and appcompat first so that their values win over the libraries below them
for d in $(ls -d "$T"/aar-x/main/material-* "$T"/aar-x/main/appcompat-* 2>/dev/null; ls -d "$T"/aar-x/main/* | grep -v -e '/material-' -e '/appcompat-'); do
  [ -d "$d/res" ] || continue
  [ -n "$(ls -A "$d/res")" ] || continue
  if [ ! -f "$d/.fixed" ]; then python3 "$B/build/fix-aar-res.py" "$d/res"; touch "$d/.fixed"; fi
  RES_ARGS+=("$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# more R classes with the same ids, for the app's other packages (one a line)
[ -f "$B/build/r-packages.txt" ] && while read -r p; do [ -n "$p" ] && PKGS+=("$p"); done < "$B/build/r-packages.txt"
EXTRA="$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v "^$APP_PKG\$" | paste -sd: -)"
GEN="$T/generated-sources/r"; rm -rf "$GEN"; mkdir -p "$GEN" "$T/merged-assets"
[ -d "$B/src/main/assets" ] && cp -r "$B/src/main/assets/." "$T/merged-assets/"
rm -f "$T/resources.ap_"; : > "$T/aapt.log"
RC=0
# values/public*.xml pin the ids that the code reads as numbers; it becomes a --stable-ids file
# (as <public> it would make every other attr private)
A2="$T/aapt2"; rm -rf "$A2"; mkdir -p "$A2/flat" "$A2/app-res"; cp -r "$B/src/main/res/." "$A2/app-res/"
cat "$A2"/app-res/values/public*.xml | sed -n "s/.*type=\"\([^\"]*\)\" name=\"\([^\"]*\)\" id=\"\([^\"]*\)\".*/$APP_PKG:\1\/\2 = \3/p" > "$A2/stable-ids.txt"
rm -f "$A2"/app-res/values/public*.xml
BASE=(); OVL=(); n=0
for ((k=${#RES_ARGS[@]}-1; k>=0; k--)); do   # lowest priority first
  d="${RES_ARGS[$k]}"; n=$((n+1)); f="$A2/flat/$n.zip"
  "$AAPT2" compile --dir "$d" -o "$f" >> "$T/aapt.log" 2>&1 || RC=$?
  case "$d" in */material-*|*/appcompat-*) OVL+=(-R "$f");; *) BASE+=("$f");; esac
done
"$AAPT2" compile --dir "$A2/app-res" -o "$A2/flat/app.zip" >> "$T/aapt.log" 2>&1 || RC=$?
[ "$RC" -eq 0 ] && "$AAPT2" link --auto-add-overlay -I "$FRAMEWORK" --manifest "$B/src/main/AndroidManifest.xml" \
  --stable-ids "$A2/stable-ids.txt" --emit-ids "$A2/ids.txt" -A "$T/merged-assets" -o "$T/resources.ap_" --java "$GEN" --extra-packages "$EXTRA" \
  "${BASE[@]}" "${OVL[@]}" -R "$A2/flat/app.zip" >> "$T/aapt.log" 2>&1 || RC=$?
grep -v -e '^warning: ' -e 'is not defined for default locale' "$T/aapt.log" >&2 || true
[ "$RC" -eq 0 ] && [ -f "$T/resources.ap_" ] && [ -f "$GEN/${APP_PKG//.//}/R.java" ] || { echo "aapt2 failed ($RC), see $T/aapt.log" >&2; exit 1; }

# ---- sources: src/main/java linked into target/src-main, less the first-commit files not compiled yet ----
SRC="$T/src-main"; rm -rf "$SRC"; mkdir -p "$SRC"
(cd "$B/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) \
  | { grep -vxF -f <(grep -v '^#' "$B/build/not-compiled.txt" | sed '/^$/d'; echo '//none') || true; } \
  | while read -r f; do mkdir -p "$SRC/$(dirname "$f")"; ln -s "$B/src/main/java/$f" "$SRC/$f"; done

TC="$T/generated-test-resources/robolectric/com/android/tools"; mkdir -p "$TC"
cat > "$TC/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$T/merged-assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-build.sh: $(ls "$T/aar/main" | wc -l) AARs, R for $APP_PKG + $(echo "$EXTRA" | tr ':' '\n' | wc -l) library packages"
