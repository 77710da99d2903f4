#!/usr/bin/env python3
"""git merge driver for excluded-sources.txt: a line removed on either side stays removed.
Usage (set up by .ci/run and the README): git config merge.excludes.driver 'python3 src/build/merge-excludes.py %O %A %B'"""
import sys
base, ours, theirs = (set(l.strip() for l in open(p) if l.strip()) for p in sys.argv[1:4])
merged = (ours & theirs) | (ours - base) | (theirs - base)
open(sys.argv[2], 'w').write(''.join(l + '\n' for l in sorted(merged)))
