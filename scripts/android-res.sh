#!/usr/bin/env bash
# Unzips the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes) and links the app's and the AARs' resources with Debian's aapt:
# R classes go to target/generated-sources/r, the resource table to target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R classes and the resource table may go elsewhere (R_DIR, AP_FILE); the AARs stay in target/aar
R_DIR=${R_DIR:-$T/generated-sources/r}
AP_FILE=${AP_FILE:-$T/resources.ap_}
mkdir -p $T/classes "$R_DIR" $T/aar

stamp=$T/aar/.unzipped
if [ ! -f $stamp ] || [ -n "$(find $T/aar -maxdepth 1 -name '*.aar' -newer $stamp)" ]; then
  for aar in $T/aar/*.aar; do
    d=${aar%.aar}
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/maven/*' 'META-INF/*.version' 'META-INF/com/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*'; done
    if [ -d "$d/res" ]; then
      # aapt v1 does not know three aapt2-era forms
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
    fi
  done
  touch $stamp
fi

# packages of the AARs that carry resources
pkgs=()
for d in $T/aar/*/; do
  [ -s "$d/R.txt" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  pkgs+=("$p")
done
# every package of the app's code whose R it imports or uses unqualified
app_pkgs=$( { grep -rhoE '^import [a-zA-Z0-9_.]+\.R;' src/main/java stubs 2>/dev/null | sed -E 's/^import //; s/\.R;$//';
              grep -rlE '(^|[^.a-zA-Z0-9_])R\.(layout|id|string|color|drawable|mipmap|style|dimen|array|anim|raw|xml|styleable|integer|attr)\b' src/main/java stubs 2>/dev/null |
                xargs -r grep -LE '^import [a-zA-Z0-9_.]+\.R;?$' | xargs -r grep -hm1 -E '^package ' | sed -E 's/^package //; s/;.*$//'; } |
            grep -v "^tmyh\.m\.assemble$" | sort -u || true)
pkgs+=($app_pkgs)
extra=$(IFS=:; echo "${pkgs[*]}")

res_args=(-S src/main/res)
for d in $T/aar/*/; do [ -d "$d/res" ] && res_args+=(-S "${d%/}/res"); done

rm -rf "$R_DIR"; mkdir -p "$R_DIR"
log=$(mktemp)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -I $FRAMEWORK \
  -J "$R_DIR" --extra-packages "$extra" -F "$AP_FILE" >"$log" 2>&1 || { cat "$log"; rm -f "$log"; exit 1; }
rm -f "$log"
