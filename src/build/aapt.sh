#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources: aapt.sh <basedir> <build dir>
#  1. unzips every target/aar-files-{main,test}/*.aar into target/aar/<group.artifact>/
#  2. extracts each aar's classes.jar (+ libs/*.jar) into target/classes (test-scope aars: target/test-classes)
#  3. aapt (v1): R.java for the app package + every library package that has resources, and target/resources.ap_
set -euo pipefail
B=$1; T=$2
FW=/usr/share/android-framework-res/framework-res.apk
for t in aapt unzip; do command -v $t >/dev/null || { echo "missing $t: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$FW" ] || { echo "missing $FW: apt-get install -y android-framework-res" >&2; exit 1; }
mkdir -p "$T/aar"
for kind in main test; do
if [ $kind = main ]; then CLS=classes; else CLS=test-classes; fi
mkdir -p "$T/$CLS"
for f in "$T"/aar-files-$kind/*.aar; do
  [ -f "$f" ] || continue
  n=$(basename "$f" .aar); d="$T/aar/$n"
  [ $kind = test ] && [ -f "$T/aar-files-main/$n.aar" ] && continue
  [ "$d/.done" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; [ $kind = test ] && touch "$d/test-only"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/$CLS"; done
  # aapt v1 cannot read some aapt2-isms found in AAR values: <id name=".."/> and a format= on an android: attr
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
    # aapt v1 rejects forward references to ids in layouts (@id/x before @+id/x): make them @+id
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
  touch "$d/.done"
done
rm -rf "$T/$CLS/META-INF/MANIFEST.MF" "$T/$CLS/module-info.class" "$T/$CLS/META-INF/versions"
done
S=(-S "$B/src/main/res"); PKGS=()
for d in "$T"/aar/*/; do
  [ -f "$d/test-only" ] && continue
  [ -d "$d/res" ] && S+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
A=(); [ -d "$B/src/main/assets" ] && A=(-A "$B/src/main/assets")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
# -S order = precedence: app res first, then libraries (later -S are overlays; --auto-add-overlay adds their new names)
CMD=(aapt package -f -m --auto-add-overlay
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" "${S[@]}" "${A[@]}"
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
  -J "$T/generated-sources/r" -F "$T/resources.ap_")
printf '%q ' "${CMD[@]}" > "$T/aapt-command.txt"
"${CMD[@]}" || { echo "aapt failed: $(cat "$T/aapt-command.txt")" >&2; exit 1; }
