#!/usr/bin/env bash
# Run by Maven in generate-sources. It puts the AARs' classes on the class path, makes R and the
# compiled resources (target/app.ap_) with Debian's aapt, and makes the stand-in back end's keystore,
# trust store and hosts file, which point the app's https hosts at this machine.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

unpack() { # $1 aar, $2 classes folder; prints the unpacked folder
  local d="$T/aar-x/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  echo "$d"
}

# aapt 1 refuses a few things in today's AAR resources; the unpacked copies are rewritten.
fix_res() { # $1 res folder
  find "$1" -path '*/values*/*.xml' -exec sed -i \
    -e 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
  find "$1" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  find "$1" -path '*/values*/*.xml' -exec python3 - {} + <<'PY'
import re, sys
# A declare-styleable may name an attr once only.
def dedupe(m):
    seen = set()
    def one(a):
        n = re.search(r'name="([^"]+)"', a.group(0)).group(1)
        if n in seen:
            return ''
        seen.add(n)
        return a.group(0)
    return re.sub(r'<attr\b[^>]*?(/>|>.*?</attr>)', one, m.group(0), flags=re.S)
for f in sys.argv[1:]:
    s = open(f, encoding='utf-8').read()
    t = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, s, flags=re.S)
    if t != s:
        open(f, 'w', encoding='utf-8').write(t)
PY
}

res=(-S src/main/res)
packages=()
for aar in "$T"/aar/main/*.aar; do
  d=$(unpack "$aar" "$T/classes")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    fix_res "$d/res"
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  # The first commit holds com.google.android.play.corecommon.R itself.
  [ -n "$p" ] && [ "$p" != com.google.android.play.corecommon ] && packages+=("$p")
done
for aar in "$T"/aar/test/*.aar; do
  unpack "$aar" "$T/test-classes" > /dev/null
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

# Every https host the code names, on this machine.
hosts=$(grep -rhoE 'https://[A-Za-z0-9.-]+' src/main/java | sed 's|https://||' | grep -v '^play\.google\.com$' | sort -u)
echo "${STUB_IP:-127.0.0.1} $hosts" | tr '\n' ' ' > "$T/hosts"
echo >> "$T/hosts"
if [ ! -f "$T/stub.jks" ] || ! cmp -s "$T/hosts" "$T/stub.hosts"; then
  rm -f "$T/stub.jks" "$T/stub-trust.jks" "$T/stub.cer"
  san=$(echo "$hosts" | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "SAN=$san" -keystore "$T/stub.jks" -storepass changeit -keypass changeit -storetype PKCS12 -noprompt
  keytool -exportcert -alias stub -keystore "$T/stub.jks" -storepass changeit -file "$T/stub.cer"
  keytool -importcert -alias stub -file "$T/stub.cer" -keystore "$T/stub-trust.jks" -storepass changeit \
    -storetype PKCS12 -noprompt
  cp "$T/hosts" "$T/stub.hosts"
fi
