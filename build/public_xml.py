#!/usr/bin/env python3
"""Pins the ids that R.java gives: writes public.xml (for each resource that R.java names and
res/ defines) and ids.xml (every id that R.java names) into the folder given as argument."""
import os, re, sys
import xml.etree.ElementTree as ET

R_JAVA = 'src/main/java/com/ixrivik/wobrowser/R.java'
RES = 'src/main/res'
FILE_TYPES = {'anim', 'animator', 'drawable', 'layout', 'menu', 'raw', 'xml', 'mipmap', 'color', 'font'}
VALUE_TAGS = {'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'declare-styleable': None}

def r_java():
    pins, cls = [], None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            cls = m.group(1)
            continue
        m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
        if m and cls != 'styleable':
            pins.append((cls, m.group(1), int(m.group(2), 0)))
    return pins

def defined():
    have = set()
    for d in os.listdir(RES):
        kind = d.split('-')[0]
        path = os.path.join(RES, d)
        for f in os.listdir(path):
            if kind in FILE_TYPES:
                have.add((kind, f.split('.')[0]))
            elif kind == 'values':
                for el in ET.parse(os.path.join(path, f)).getroot():
                    name = el.get('name')
                    if name is None:
                        continue
                    if el.tag == 'declare-styleable':
                        have.update(('attr', a.get('name')) for a in el if ':' not in a.get('name', ':'))
                        continue
                    kind2 = el.get('type') if el.tag == 'item' else VALUE_TAGS.get(el.tag, el.tag)
                    have.add((kind2, name.replace('.', '_')))
    return have

def main(out):
    pins, have = r_java(), defined()
    os.makedirs(os.path.join(out, 'values'), exist_ok=True)
    with open(os.path.join(out, 'values', 'ids.xml'), 'w') as f:
        f.write('<resources>\n')
        f.writelines('  <item type="id" name="%s"/>\n' % n for c, n, v in pins if c == 'id')
        f.write('</resources>\n')
    with open(os.path.join(out, 'values', 'public.xml'), 'w') as f:
        f.write('<resources>\n')
        f.writelines('  <public type="%s" name="%s" id="0x%08x"/>\n' % (c, n, v)
                     for c, n, v in pins if c == 'id' or (c, n) in have)
        f.write('</resources>\n')

main(sys.argv[1])
