#!/usr/bin/env bash
# Makes R.java (the app's and every AAR's package) and the resource package that Robolectric reads,
# with Debian's aapt (v1), from src/main/res and the AARs' res folders (unpacked by build/aars).
# Usage: aapt.sh <app module dir>
set -euo pipefail
app=$(cd "$1" && pwd)
root=$(cd "$app/../.." && pwd)
aars=$app/../aars/target/aars
stamp=$(cat "$0" "$root/build/fix_res.py" "$root/src/main/AndroidManifest.xml" | cat - <(find "$root/src/main/res" -type f | sort | xargs cat) | md5sum | cut -c1-32)
[ "$(cat "$app/target/aapt.stamp" 2>/dev/null)" = "$stamp" ] && [ -f "$app/target/resources.ap_" ] && exit 0
mkdir -p "$app/target/test-config/com/android/tools"
out=$(mktemp -d "$app/target/aapt.XXXXXX")
gen=$out/r
mkdir -p "$out/ext/res/values" "$gen"

python3 "$root/build/fix_res.py" "$aars" "$root/src/main/res" "$out/res"

# Framework resources newer than API 29's framework-res.apk that the libraries use, declared with
# their SDK 35 ids (android.R in the android-all jar) in a resource-only package named "android".
python3 - "$out/ext/res/values/public.xml" <<'PY'
import sys
entries = ['<public type="attr" name="lStar" id="0x01010647"/>', '<attr name="lStar" format="float"/>']
shades = [0, 10, 50, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000]
names = [f'system_{group}_{shade}' for group in ('neutral1', 'neutral2', 'accent1', 'accent2', 'accent3') for shade in shades]
for index, name in enumerate(names):
    entries.append(f'<public type="color" name="{name}" id="0x{0x0106001d + index:08x}"/>')
    entries.append(f'<color name="{name}">#ff808080</color>')
open(sys.argv[1], 'w').write('<resources>\n' + '\n'.join(entries) + '\n</resources>\n')
PY
cat > "$out/ext/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
aapt package -f -x -M "$out/ext/AndroidManifest.xml" -S "$out/ext/res" -F "$out/framework-ext.apk" 2>&1 | grep -v "ResourceType W" || true

packages=$(for m in "$aars"/*/AndroidManifest.xml; do
  [ -n "$(ls "$(dirname "$m")"/R.txt 2>/dev/null)" ] || continue
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1
done | sort -u | paste -sd:)
libs=()
for d in "$out"/res/lib/*; do libs+=(-S "$d"); done
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$out/res/app" "${libs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -I "$out/framework-ext.apk" \
  --extra-packages "$packages" -m -J "$gen" -F "$out/resources.ap_" 2>&1 | grep -v 'ResourceType W\|resource #0101' || true
[ -f "$out/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }

# aapt v1 has no res/navigation: the graphs were built as res/xml, and R.navigation points at them.
r=$gen/com/norvalia/crc/R.java
nav=$(for f in "$root"/src/main/res/navigation/*.xml; do n=$(basename "$f" .xml); echo "        public static final int $n = R.xml.$n;"; done)
python3 - "$r" "$nav" <<'PY'
import sys
path, nav = sys.argv[1], sys.argv[2]
text = open(path).read().rstrip()
open(path, 'w').write(text[:-1] + '    public static final class navigation {\n' + nav + '\n    }\n}\n')
PY

rm -rf "$app/target/generated-sources/r"; mkdir -p "$app/target/generated-sources" "$app/target/assets"
mv "$gen" "$app/target/generated-sources/r"; mv "$out/resources.ap_" "$app/target/resources.ap_"
rm -rf "$out"; echo "$stamp" > "$app/target/aapt.stamp"
cat > "$app/target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$app/target/resources.ap_
android_merged_assets=$app/target/assets
android_custom_package=com.norvalia.crc
PROPS
