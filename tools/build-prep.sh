#!/usr/bin/env bash
# Runs in Maven's initialize phase: unpacks the AARs' classes onto the compile/test classpath, links the
# app's res/assets with the AARs' res through Debian's aapt (R classes + the resource APK Robolectric loads),
# writes Robolectric's test_config.properties and builds the native library "secrets" with gcc.
# Usage: build-prep.sh <basedir> <build dir> <app package> <java.home>
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3; JHOME=$4
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AAR=$OUT/aar
mkdir -p "$AAR/x" "$AAR/res" "$AAR/manifest" "$OUT/classes/META-INF/services" "$OUT/test-classes/META-INF/services"

main=" $(tr ':' ' ' < "$AAR/main.txt") "
extra="com.alteto.common:com.jqz.adsdk"
resdirs=()
for aar in $(tr ':' ' ' < "$AAR/all.txt"); do
  ver=$(basename "$(dirname "$aar")"); art=$(basename "$(dirname "$(dirname "$aar")")")
  grp=$(dirname "$(dirname "$(dirname "$aar")")"); grp=${grp#*/.m2/repository/}; grp=${grp//\//.}
  name="${grp}_${art}-${ver}"; dir="$AAR/x/$name"
  case "$main" in *" $aar "*) dest=$OUT/classes ;; *) dest=$OUT/test-classes ;; esac
  if [ ! -f "$dest/.aar-$name" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      tmp=$(mktemp -d); unzip -qo "$jar" -d "$tmp" || [ $? -eq 11 ]
      for km in "$tmp"/META-INF/*.kotlin_module; do [ -f "$km" ] && mv "$km" "$dest/META-INF/${name}__$(basename "$km")"; done
      for sv in "$tmp"/META-INF/services/*; do [ -f "$sv" ] && cat "$sv" >> "$dest/META-INF/services/$(basename "$sv")"; done
      rm -rf "$tmp/META-INF"; cp -r "$tmp/." "$dest/"; rm -rf "$tmp"
    done
    touch "$dest/.aar-$name"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=("$AAR/res/$name")
    if [ ! -d "$AAR/res/$name" ]; then cp -r "$dir/res" "$AAR/res/$name"; fi
    extra="$extra:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done

# aapt1 fixes: framework attrs newer than API 29 are dropped, aapt2's <id name=".."/> shorthand is rewritten;
# the AARs' <activity> entries join the app manifest (aapt1 merges no manifests).
[ -f "$AAR/framework-attrs.txt" ] || aapt dump resources "$FRAMEWORK" \
  | grep -o 'spec resource 0x0101[0-9a-f]* android:attr/[A-Za-z_]*' | sed 's|.*android:attr/||' | sort -u > "$AAR/framework-attrs.txt"
python3 - "$AAR" "$BASE/src/main/AndroidManifest.xml" "${resdirs[@]}" <<'PY'
import re, sys, os, glob
aar, manifest, dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
known = set(open(f'{aar}/framework-attrs.txt').read().split())
def fix(m):
    return m.group(0) if m.group(1) in known else ''
for d in dirs:
    for f in glob.glob(f'{d}/values*/*.xml'):
        s = open(f, encoding='utf-8').read()
        t = re.sub(r'<(?:attr|item)\s+name="android:(\w+)"[^>]*?(?:/>|>.*?</(?:attr|item)>)', fix, s, flags=re.S)
        t = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', t)
        if t != s: open(f, 'w', encoding='utf-8').write(t)
acts = []
for m in glob.glob(f'{aar}/x/*/AndroidManifest.xml'):
    acts += re.findall(r'<activity\b[^>]*?/>|<activity\b[^>]*>.*?</activity>', open(m, encoding='utf-8').read(), re.S)
s = open(manifest, encoding='utf-8').read()
s = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else '', s)
open(f'{aar}/manifest/AndroidManifest.xml', 'w', encoding='utf-8').write(s.replace('</application>', '\n'.join(acts) + '\n</application>'))
PY

gen=$OUT/generated-sources/aapt; mkdir -p "$gen"
args=(); for d in "${resdirs[@]}"; do args+=(-S "$d"); done
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$AAR/manifest/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${args[@]}" -I "$FRAMEWORK" -J "$gen" -F "$AAR/resources.ap_" --extra-packages "$extra"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$AAR/manifest/AndroidManifest.xml
android_resource_apk=$AAR/resources.ap_
android_custom_package=$PKG
EOF

mkdir -p "$OUT/native"
gcc -shared -fPIC -O2 -I"$JHOME/include" -I"$JHOME/include/linux" "$BASE/src/main/c/secrets.c" -o "$OUT/native/libsecrets.so"
