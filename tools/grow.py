#!/usr/bin/env python3
"""Grow a part's build list: find which candidate files compile together with what is listed.

Run from the repository root, after `mvn -B -ntp -o process-sources`
(or any mvn build) has run once there:

  python3 tools/grow.py --part core                 # candidates: the part's files not yet listed
  python3 tools/grow.py --part core --only a.kt b.java   # candidates: just these (paths under src/main/java)
  python3 tools/grow.py --part core --apply         # also append the files that compiled to build-lists/core.txt
  python3 tools/grow.py --part all --apply          # every part at once (files that need each other across parts)
  python3 tools/grow.py --part core,utils --apply   # several parts together
  python3 tools/grow.py --part core,utils --once    # first round only: each file's own kotlinc errors, quickly

It repeats kotlinc (which sees the Java sources) and javac over listed + candidate files, dropping each
candidate that has an error, until what is left compiles. It never drops a listed file; an error in a listed
file or in stubs/ stops it. Results: .grow/ok.txt (compiled), .grow/errors.txt (each dropped file's errors from
the round it was dropped), .grow/missing.txt (unresolved names across dropped files, most common first).
"""
import time
import argparse, collections, glob, os, re, shutil, subprocess, sys

PARTS = {
    'core': None, 'cloudapi': ['com/welnotix/android/cloudapi/'], 'utils': ['com/welnotix/android/utils/'],
    'dialogs': ['com/welnotix/android/widget/dialog/', 'com/welnotix/android/widget/popwindow/'],
    'live-widgets': ['com/welnotix/android/widget/' + d + '/' for d in ('live', 'gift', 'emoji', 'feedgame', 'svga')],
    'widgets': None, 'framework': ['com/welnotix/android/framework/'],
    'live-screens': ['com/welnotix/android/activity/mobile/', 'com/welnotix/android/fragment/live/', 'com/welnotix/android/fragment/mobile/'],
    'screens': None, 'rooms': ['com/valmenix/'], 'sdk-folders': ['com/welnotix/rongcloud/'] + ['com/%s/' % d for d in (
        'sensetime', 'faceunity', 'dorviria', 'vivo', 'zego', 'alipay', 'alibaba', 'geetest', 'cmic', 'umeng', 'networkbench', 'opensource', 'sensorsdata')],
}
CORE_DIRS = ['sdk', 'storage', 'control', 'base', 'modules', 'helper', 'router', 'service', 'push', 'aidl', 'autosize', 'optkit',
             'component', 'config', 'business', 'theme_manager', 'viewmodel', 'support', 'game', 'room', 'cmic', 'thread', 'globalreceiver']


def part_of(rel):
    for p, prefixes in PARTS.items():
        if prefixes and any(rel.startswith(x) for x in prefixes):
            return p
    w = 'com/welnotix/android/'
    if rel.startswith(w):
        rest = rel[len(w):]
        if '/' not in rest:
            return 'core'
        top = rest.split('/')[0]
        if top in CORE_DIRS:
            return 'core'
        if top == 'widget' or top in ('adapter', 'hybrid'):
            return 'widgets'
        if top in ('activity', 'fragment', 'myinfo', 'dialog', 'pay_platform', 'payplatform', 'wxapi'):
            return 'screens'
    if rel in ('com/welnotix/FrameworkInitializer.kt', 'com/bumptech/glide/GeneratedAppGlideModuleImpl.java') or rel.split('/')[0] in ('selreno', 'unnamed', 'android', 'tinker'):
        return 'core'
    return None


def listed():
    out = set()
    for f in glob.glob('build-lists/*.txt'):
        out |= {l.strip() for l in open(f) if l.strip() and not l.startswith('#')}
    return out


ERR = re.compile(r'^(\S+?\.(?:kt|java)):(\d+)(?::\d+)?: error: (.*)$')
SUPER = re.compile(r'^\s+class ([\w.$]+), unresolved supertypes: (.*)$')
CRASH = re.compile(r'^File being compiled: \((\d+),\d+\) in (\S+)$')  # kotlinc's back end failed on this file


def run(cmd, log):
    for attempt in range(3):  # a compiler killed for memory ends with no file errors: wait and run it again
        with open(log, 'w') as fh:
            rc = subprocess.run(cmd, stdout=fh, stderr=subprocess.STDOUT).returncode
        if rc == 0 or re.search(ERR.pattern + '|' + CRASH.pattern, open(log, errors='replace').read(), re.M):
            break
        print('%s ended with %d and no file errors; again in a minute' % (cmd[0], rc), flush=True)
        time.sleep(60)
    else:
        sys.exit('%s keeps failing without file errors: see %s' % (cmd[0], log))
    errs = collections.defaultdict(list)
    lines = open(log, errors='replace').read().splitlines()
    for i, l in enumerate(lines):
        m = ERR.match(l)
        if m:
            msg = m.group(3)
            for k in lines[i + 1:i + 4]:
                if k.strip().startswith('symbol:'):
                    msg += ' [' + k.strip() + ']'
                    break
            errs[os.path.abspath(m.group(1))].append('%s: %s' % (m.group(2), msg))
        m = CRASH.match(l)
        if m:
            errs[os.path.abspath(m.group(2))].append('%s: the compiler failed on this file: %s' % (m.group(1), lines[i + 1].strip()))
        m = SUPER.match(l)
        if m:
            errs['class:' + m.group(1)].append('unresolved supertypes: ' + m.group(2))
    return errs, lines

STRIP = re.compile(r'//[^\n]*|/\*.*?\*/|"(?:\\.|[^"\\\n])*"', re.S)


def cascade(src, cand, bad):
    """Candidates that name a class whose file was just dropped would fail the next round for that
    alone: drop them now, and so on, so that one compiler round is not spent on each layer."""
    out = {}
    gone = {f[:-len(os.path.splitext(f)[1])] for f in bad}  # pkg/Name of each dropped file
    text = {}
    while gone:
        nxt = set()
        for c in sorted(cand):
            if c not in text:
                t = STRIP.sub('', open(os.path.join(src, c), errors='replace').read())
                imps = re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+)(\.\*)?', t, re.M)
                text[c] = (set(re.findall(r'\w+', t)), {i.rsplit('.', 1)[-1]: i.replace('.', '/') for i, w in imps if not w},
                           {i.replace('.', '/') for i, w in imps if w})
            words, explicit, wild = text[c]
            pkg = os.path.dirname(c)
            for g in gone:
                gp, name = os.path.split(g)
                if name not in words:
                    continue
                if any(v == g or v.startswith(g + '/') for v in explicit.values()) or (
                        name not in explicit and (gp == pkg or gp in wild)):
                    out[c] = os.path.basename(g)
                    nxt.add(c[:-len(os.path.splitext(c)[1])])
                    break
        cand -= set(out) & cand
        gone = nxt
    return out


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--part', required=True)
    ap.add_argument('--only', nargs='*')
    ap.add_argument('--apply', action='store_true')
    ap.add_argument('--heap', default='4g')
    ap.add_argument('--once', action='store_true', help='stop after the first round: each file\'s own errors, nothing applied')
    ap.add_argument('--seed', help='an errors.txt of an earlier run on the same tree: its files are dropped before round 1')
    a = ap.parse_args()
    root = os.getcwd()
    src = os.path.join(root, 'src/main/java')
    t = os.path.join(root, 'target')
    g = os.path.join(root, '.grow')
    if not os.path.exists(os.path.join(t, 'generated-sources/r')):
        sys.exit('run mvn -B -ntp -o process-sources first')
    os.makedirs(g, exist_ok=True)
    # class path: the project's compile class path without target/classes, plus the AARs' classes
    ka = open(os.path.join(t, 'kotlinc.args')).read().split('\n')
    jars = [j for j in ka[ka.index(next(l for l in ka if l.startswith('-classpath'))) ].split(' ', 1)[1].split(':')
            if j != os.path.join(t, 'classes')]
    aarcp = os.path.join(g, 'aarcp')
    if not os.path.exists(aarcp):
        os.makedirs(aarcp)
        for j in glob.glob(os.path.join(t, 'aars/*/classes.jar')) + glob.glob(os.path.join(t, 'aars/*/libs/*.jar')):
            subprocess.run(['unzip', '-q', '-o', j, '-d', aarcp, '-x', 'META-INF/*'], stderr=subprocess.DEVNULL)
            subprocess.run(['unzip', '-q', '-o', j, 'META-INF/*.kotlin_module', '-d', aarcp], stderr=subprocess.DEVNULL)
    # (the build's kotlinc class path already names its copy of android-all without .kotlin_module files)
    cp = aarcp + ':' + ':'.join(jars)
    kc = os.path.expanduser('~/.m2/repository/org/jetbrains/kotlin/')
    kjars = [kc + 'kotlin-compiler-embeddable/1.7.22/kotlin-compiler-embeddable-1.7.22.jar',
             kc + 'kotlin-stdlib/1.7.22/kotlin-stdlib-1.7.22.jar', kc + 'kotlin-script-runtime/1.7.22/kotlin-script-runtime-1.7.22.jar',
             kc + 'kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar', kc + 'kotlin-daemon-embeddable/1.7.22/kotlin-daemon-embeddable-1.7.22.jar',
             os.path.expanduser('~/.m2/repository/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar'),
             os.path.expanduser('~/.m2/repository/org/jetbrains/annotations/13.0/annotations-13.0.jar')]
    for j in kjars:
        if not os.path.exists(j):
            sys.exit('missing ' + j)
    have = listed()
    allfiles = sorted(os.path.relpath(os.path.join(d, f), src) for d, _, fs in os.walk(src) for f in fs
                      if f.endswith(('.kt', '.java')) and ('$' not in f or f.endswith('_ViewBinding.java')))
    if a.only:
        cand = set(a.only) - have
    elif a.part == 'all':
        cand = {f for f in allfiles if part_of(f) and f not in have}
    else:
        cand = {f for f in allfiles if part_of(f) in a.part.split(',') and f not in have}
    if a.seed:
        cand -= set(re.findall(r'^== (\S+) \(round', open(a.seed).read(), re.M))
    print('listed %d, candidates %d' % (len(have), len(cand)), flush=True)
    stubs = [os.path.join(d, f) for d, _, fs in os.walk(os.path.join(root, 'stubs')) for f in fs if f.endswith(('.kt', '.java'))]
    rj = [os.path.join(d, f) for d, _, fs in os.walk(os.path.join(t, 'generated-sources/r')) for f in fs if f.endswith('.java')]
    dropped = {}
    rnd = 0
    while True:
        rnd += 1
        files = sorted(have | cand)
        absf = [os.path.join(src, f) for f in files]
        kout = os.path.join(g, 'kout')
        shutil.rmtree(kout, ignore_errors=True)
        args = ['-d', kout, '-classpath', cp, '-jvm-target', '1.8', '-no-stdlib', '-no-reflect', '-nowarn',
                '-Xskip-metadata-version-check', '-Xnullability-annotations=@android.annotation:warn',
                '-Xplugin=' + os.path.join(t, 'kotlin-plugins/kotlin-android-extensions.jar'),
                '-Xplugin=' + os.path.join(t, 'kotlin-plugins/kotlin-parcelize-compiler.jar'),
                '-P', 'plugin:org.jetbrains.kotlin.android:package=com.welnotix.android',
                '-P', 'plugin:org.jetbrains.kotlin.android:experimental=true',
                '-P', 'plugin:org.jetbrains.kotlin.android:variant=main;' + os.path.join(root, 'src/main/res')] + absf + stubs + rj
        open(os.path.join(g, 'kargs'), 'w').write('\n'.join(args))
        errs, lines = run(['java', '-Xmx' + a.heap, '-cp', ':'.join(kjars), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler',
                           '@' + os.path.join(g, 'kargs')], os.path.join(g, 'kotlinc.log'))
        stage = 'kotlinc'
        if not errs and any('exception' in l.lower() for l in lines):
            sys.exit('kotlinc failed without file errors: see .grow/kotlinc.log')
        if not errs:
            jout = os.path.join(g, 'jout')
            shutil.rmtree(jout, ignore_errors=True)
            os.makedirs(jout)
            jf = [f for f in absf if f.endswith('.java')] + [s for s in stubs if s.endswith('.java')] + rj
            open(os.path.join(g, 'jargs'), 'w').write('\n'.join(jf))
            errs, lines = run(['javac', '-J-Xmx' + a.heap, '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-source', '8', '-target', '8',
                               '-proc:none', '-d', jout, '-cp', kout + ':' + cp, '@' + os.path.join(g, 'jargs')], os.path.join(g, 'javac.log'))
            stage = 'javac'
            if not errs and any('error' in l for l in lines[-5:]):
                sys.exit('javac failed without file errors: see .grow/javac.log')
        if not errs:
            break
        bad = set()
        for p, e in errs.items():
            if p.startswith('class:'):
                # a class whose supertypes are missing: find the candidate that declares it
                parts = p[6:].split('$')[0].split('.')
                hits = []
                while len(parts) > 1 and not hits:  # a nested class: its outer class declares it
                    simple, pkg = parts[-1], '/'.join(parts[:-1])
                    hits = [c for c in cand if os.path.dirname(c) == pkg and re.search(
                        r'\b(class|interface|object)\s+' + re.escape(simple) + r'\b', open(os.path.join(src, c), errors='replace').read())]
                    parts = parts[:-1]
                fq = p[6:]
                if not hits:
                    print('ERROR outside the candidates: class %s: %s' % (fq, e[0]))
                    sys.exit(1)
                p = os.path.join(src, hits[0])
            rel = os.path.relpath(p, src)
            if rel in cand:
                bad.add(rel)
                dropped[rel] = (rnd, stage, e)
            else:
                print('ERROR outside the candidates: %s\n  %s' % (p, '\n  '.join(e[:5])))
                sys.exit(1)
        cand -= bad
        if not a.once:
            for f, name in cascade(src, cand, bad).items():
                bad.add(f)
                dropped[f] = (rnd, 'cascade', ['names %s, dropped in this round or by this step' % name])
        print('round %d (%s): dropped %d, %d candidates left' % (rnd, stage, len(bad), len(cand)), flush=True)
        with open(os.path.join(g, 'errors.txt'), 'a' if rnd > 1 else 'w') as fh:  # as it goes; rewritten sorted at the end
            for f in sorted(bad):
                fh.write('== %s (round %d, %s)\n  %s\n' % (f, rnd, dropped[f][1], '\n  '.join(dropped[f][2][:30])))
        if a.once:
            a.apply = False
            break
    ok = sorted(cand)
    open(os.path.join(g, 'ok.txt'), 'w').write(''.join(f + '\n' for f in ok))
    with open(os.path.join(g, 'errors.txt'), 'w') as fh:
        for f, (r, s, e) in sorted(dropped.items(), key=lambda x: (x[1][0], x[0])):
            fh.write('== %s (round %d, %s)\n  %s\n' % (f, r, s, '\n  '.join(e[:30])))
    miss = collections.Counter()
    for f, (r, s, e) in dropped.items():
        names = set()
        for x in e:
            m = re.search(r'unresolved reference: (\w+)', x) or re.search(r'symbol:\s+\w+ (\w+)', x)
            if m:
                names.add(m.group(1))
        miss.update(names)
    # a name that no file declares as a class, interface, object or Kotlin member is a gap to write;
    # the others are declared in files that were dropped themselves (or are called in another form)
    decl = set()
    for d in (src, os.path.join(root, 'stubs')):
        for dp, _, fs in os.walk(d):
            for f in fs:
                if f.endswith(('.kt', '.java')):
                    decl.update(re.findall(r'\b(?:class|interface|object|enum|fun|val|var)\s+(?:<[^>]*>\s*)?(?:[\w.]+\.)?(\w+)',
                                           open(os.path.join(dp, f), errors='replace').read()))
    open(os.path.join(g, 'missing.txt'), 'w').write(''.join('%d %s%s\n' % (n, k, '' if k in decl else ' UNDECLARED')
                                                            for k, n in miss.most_common()))
    print('compiled: %d candidates (.grow/ok.txt); dropped %d (.grow/errors.txt, .grow/missing.txt)' % (len(ok), len(dropped)))
    if a.apply and ok:
        for part in sorted({part_of(f) for f in ok}):
            lf = os.path.join('build-lists', part + '.txt')
            cur = {l.strip() for l in open(lf) if l.strip()} if os.path.exists(lf) else set()
            add = {f for f in ok if part_of(f) == part}
            open(lf, 'w').write(''.join(f + '\n' for f in sorted(cur | add)))
            print('appended %d to %s' % (len(add), lf))


if __name__ == '__main__':
    main()
