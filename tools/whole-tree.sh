#!/usr/bin/env bash
# whole-tree.sh: compiles all of src/main/java with stubs/java and the generated R (the pom compiles
# only a closed subset until the core compiles) and prints the errors per file and per missing name.
# Full javac output: target/whole-tree/errors.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
# one run at a time: generate-sources rewrites target/
exec 9>target/.whole-tree.lock
flock 9
out=target/whole-tree
mkdir -p "$out/classes"
mvn -q generate-sources dependency:build-classpath -Dmdep.outputFile="$out/cp.txt" -Dmdep.includeScope=compile >/dev/null
find src/main/java stubs/java target/generated-sources/r -name '*.java' > "$out/sources.txt"
javac -d "$out/classes" -cp "$(cat "$out/cp.txt"):target/classes" -encoding UTF-8 -nowarn -proc:none \
  -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW @"$out/sources.txt" > "$out/errors.txt" 2>&1 || true
python3 - "$out/errors.txt" <<'PY'
import re, sys, collections
per_file = collections.Counter(); per_name = collections.Counter(); total = 0
lines = open(sys.argv[1], encoding='utf-8', errors='replace').read().splitlines()
for i, line in enumerate(lines):
    m = re.match(r'^(\S+\.java):\d+: error: (.*)$', line)
    if not m:
        continue
    total += 1
    per_file[m.group(1)] += 1
    if 'cannot find symbol' in m.group(2) or 'does not exist' in m.group(2):
        name = None
        pm = re.search(r'package (\S+) does not exist', m.group(2))
        if pm:
            name = 'package ' + pm.group(1)
        for j in range(i + 1, min(i + 6, len(lines))):
            sm = re.match(r'^\s*symbol:\s+(.*)$', lines[j])
            if sm:
                loc = next((re.match(r'^\s*location:\s+(.*)$', l) for l in lines[j+1:j+2] if 'location:' in l), None)
                name = sm.group(1) + ((' in ' + loc.group(1)) if loc else '')
                break
        per_name[name or m.group(2)] += 1
    else:
        per_name[m.group(2)] += 1
print(f'== {total} errors in {len(per_file)} files ==')
print('== per file ==')
for f, n in sorted(per_file.items(), key=lambda x: (-x[1], x[0])):
    print(f'{n:6d}  {f}')
print('== per missing name or message ==')
for k, n in sorted(per_name.items(), key=lambda x: (-x[1], x[0])):
    print(f'{n:6d}  {k}')
PY
