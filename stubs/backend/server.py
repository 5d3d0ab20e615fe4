#!/usr/bin/env python3
# Stand-in for the salon's backend (the shop/api, hairnow/app and app PHP endpoints that the app
# calls on its eight backend hosts). Standard library only: http on 127.0.0.1:80 and https on
# 127.0.0.1:443 in one process, any Host header, seeded from seed.json beside it; what the app
# sends (users, stamps, bookings, referrals, reviews with photos) is kept in memory.
import base64, json, os, re, ssl, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
SEED = json.load(open(os.path.join(HERE, 'seed.json'), encoding='utf-8'))
LOCK = threading.Lock()
USERS = []          # dicts: uid, first, last, email, password, gender, dob, stylist, stylist_name, deviceid, device_token
DEVICES = {}        # deviceid -> {device_token, app_version}
STAMPS = {}         # (deviceid, level id) -> [card, ...]
VISITS = {}         # deviceid -> number of stamps ever given
BOOKED = {}         # slot sr -> booking fields
REFERRALS = []
REMINDERS = []      # emails a password reminder went to
IMAGES = {}         # n -> jpeg bytes
SEEN = {}           # path -> scheme and query string of its last call, for tests
REVIEWS = [dict(r, id=str(i + 1), image_path='', status='1') for i, r in enumerate(SEED['reviews'])]


def level(lid):
    return next((l for l in SEED['levels'] if l['id'] == lid), None)


def stamps_info(device, lid):
    held = STAMPS.get((device, lid), [])
    lv = level(lid)
    done = lv is not None and len(lv['cards']) > 0 and all(c['card'] in held for c in lv['cards'])
    return {'complete': '1' if done else '0', 'counting': str(len(held))}


def profile(u):
    keys = ('uid', 'first', 'last', 'email', 'password', 'gender', 'dob', 'stylist', 'stylist_name')
    return dict({'message': 'success'}, **{k: u.get(k, '') for k in keys})


def user_by_email(email):
    return next((u for u in USERS if u['email'].lower() == email.strip().lower()), None)


def settings(f):
    DEVICES[f.get('deviceid', '')] = {'device_token': f.get('device_token', ''), 'app_version': f.get('app_version', '')}
    s = SEED['settings']
    suspend = '1' if f.get('deviceid') in SEED['suspended_devices'] else s['suspend']
    return {'message': 'success', 'suspend': suspend, 'data': {k: v for k, v in s.items() if k != 'suspend'}}


def all_data(f):
    dev = f.get('deviceid', '')
    levels = [dict(l, complete=stamps_info(dev, l['id'])['complete']) for l in SEED['levels']]
    about = dict(SEED['about'], version=SEED['newer_version']['version']) if dev in SEED['newer_version']['devices'] else SEED['about']
    return {'message': 'success', 'about': about, 'levels': levels, 'location': SEED['locations']}


def last_minute(f):
    groups = []
    for s in SEED['lastminute']:
        if s['sr'] in BOOKED:
            continue
        if not groups or groups[-1]['date'] != s['date']:
            groups.append({'date': s['date'], 'list': []})
        groups[-1]['list'].append(s)
    return {'message': 'success', 'notification': groups}


def last_book(f):
    slot = next((s for s in SEED['lastminute'] if s['sr'] == f.get('sr')), None)
    if slot is None:
        return {'message': 'fail', 'alert': 'This time is no longer available'}
    if slot['sr'] in BOOKED:
        return {'message': 'fail', 'alert': 'Sorry, this time has already been booked'}
    BOOKED[slot['sr']] = {k: f.get(k, '') for k in ('uid', 'first', 'last', 'email', 'telephone', 'device')}
    return {'message': 'success', 'alert': 'Your appointment on %s at %s with %s is booked' % (slot['date'], slot['start_time'], slot['name'])}


def user(f):
    if f.get('tab') == 'login':
        u = user_by_email(f.get('email', ''))
        if u is None or u['password'] != f.get('password'):
            return {'message': 'fail'}
        return profile(u)
    dev, email = f.get('deviceid', ''), f.get('email', '')
    u = next((x for x in USERS if dev and x['deviceid'] == dev), None)
    other = user_by_email(email)
    if u is None and other is not None and other['password'] == f.get('password'):
        u = other    # logged in on this device before saving the profile here
    if other is not None and other is not u:
        return {'message': 'fail', 'alert': 'Already Register', 'first': f.get('first', ''), 'email': email, 'password': f.get('password', '')}
    if u is None:
        u = {'uid': str(len(USERS) + 1)}
        USERS.append(u)
    for k in ('first', 'last', 'email', 'password', 'gender', 'dob', 'stylist', 'stylist_name', 'deviceid', 'device_token'):
        u[k] = f.get(k, u.get(k, ''))
    return profile(u)


def password(f):
    email = f.get('email', '')
    if user_by_email(email) is None:
        return {'message': 'fail', 'alert': 'Sorry, that email is not registered'}
    REMINDERS.append(email)
    return {'message': 'success', 'alert': 'Your password has been sent to ' + email}


def visit(f):
    dev = f.get('deviceid', '')
    if f.get('tab') == 'visit_count':
        return {'message': 'success', 'count': str(VISITS.get(dev, 0))}
    lid, card = f.get('level', ''), f.get('card', '')
    lv = level(lid)
    held = STAMPS.setdefault((dev, lid), [])
    if lv is None or card not in [c['card'] for c in lv['cards']] or card in held:
        return dict(stamps_info(dev, lid), message='fail', alert='This card can not be stamped')
    held.append(card)
    VISITS[dev] = VISITS.get(dev, 0) + 1
    return dict(stamps_info(dev, lid), message='success', alert='Stamp added')


def get_cards(f):
    dev = f.get('device', '')
    return {'message': 'success', 'list': [{'card': c, 'level': lid} for (d, lid), cards in STAMPS.items() if d == dev for c in cards]}


def reset(f):
    STAMPS.pop((f.get('deviceid', ''), f.get('level', '')), None)
    return {'message': 'success'}


def friends(f):
    if 'my_name' not in f:    # a look-up, not a referral: the referrals received so far
        return {'message': 'success', 'list': REFERRALS}
    REFERRALS.append({k: f.get(k, '') for k in ('my_name', 'my_telephone', 'my_email', 'f_name', 'f_telephone', 'f_email', 'time')})
    return {'message': 'success', 'alert': 'Thank you for recommending a friend'}


def reviews(f):
    out = []
    for r in reversed(REVIEWS):
        u = next((x for x in USERS if x['uid'] == r['u_id']), None)
        sname = next((s['name'] for s in SEED['stylists'] if s['id'] == r['stylish_id']), '')
        out.append(dict(r, sname=sname, first=u['first'] if u else r.get('first', 'Guest'), last=u['last'] if u else r.get('last', '')))
    return {'message': 'success', 'list': out}


def insert_review(f, base):
    path = ''
    if f.get('myfile', '').strip():
        n = len(IMAGES) + 1
        IMAGES[n] = base64.b64decode(f['myfile'])
        path = '%s/hairnow/app/uploads/%d.jpg' % (base, n)
    REVIEWS.append({'id': str(len(REVIEWS) + 1), 'u_id': f.get('u_id', '0'), 'visit_date': f.get('visit_date', ''),
                    'stylish_id': f.get('stylish_id', ''), 'review_summery': f.get('review_summery', ''),
                    'full_review': f.get('full_summery', ''), 'rating': f.get('rating', '0'), 'image_path': path,
                    'status': '1', 'time': time.strftime('%d/%m/%Y %H:%M')})
    return {'message': 'success', 'alert': 'Thank you for your review'}


ROUTES = {
    '/shop/api/user.php': settings,
    '/stub/device.php': lambda f: dict({'message': 'success'}, **DEVICES.get(f.get('deviceid', ''), {})),  # what user.php last got from a device, for tests
    '/stub/seen.php': lambda f: dict({'message': 'success'}, **SEEN.get(f.get('path', ''), {})),  # how a path was last called, for tests
    '/shop/api/1notifications.php': lambda f: {'message': 'success', 'data': SEED['social']},
    '/shop/api/bools.php': lambda f: {'message': 'success', 'list': [SEED['bools']]},
    '/shop/api/all.php': all_data,
    '/app/all.php': all_data,
    '/app/location1.php': lambda f: {'message': 'success', 'list': [{k: l[k] for k in ('name', 'address', 'lati', 'longi')} for l in SEED['locations']]},
    '/app/alerts.php': lambda f: {'message': 'success', 'alerts': SEED['alerts']},
    '/app/1notifications.php': last_minute,
    '/app/last_book.php': last_book,
    '/app/user.php': user,
    '/app/password.php': password,
    '/app/visit.php': visit,
    '/app/get.php': get_cards,
    '/app/reset.php': reset,
    '/app/get_stylish.php': lambda f: {'message': 'success', 'list': SEED['stylists']},
    '/app/friends.php': friends,
    '/app/get_reviews.php': reviews,
    '/app/opening_hours.php': lambda f: {'message': 'success', 'list': SEED['opening_hours']},
    '/app/special_offers.php': lambda f: {'message': 'success', 'list': SEED['special_offers']},
}


def form_fields(ctype, body):
    if ctype.startswith('multipart/form-data'):
        boundary = re.search(r'boundary="?([^";]+)"?', ctype).group(1).encode()
        fields = {}
        for part in body.split(b'--' + boundary)[1:]:
            head, _, value = part.partition(b'\r\n\r\n')
            name = re.search(rb'name="([^"]*)"', head)
            if name:
                fields[name.group(1).decode()] = value[:-2].decode('utf-8', 'replace') if value.endswith(b'\r\n') else value.decode('utf-8', 'replace')
        return fields
    return {k: v[0] for k, v in parse_qs(body.decode('utf-8', 'replace'), keep_blank_values=True).items()}


class Handler(BaseHTTPRequestHandler):
    def setup(self):
        if isinstance(self.request, ssl.SSLSocket):
            self.request.do_handshake()    # here, in the request's thread, not in accept()
        BaseHTTPRequestHandler.setup(self)

    def read_body(self):
        if self.headers.get('Transfer-Encoding', '').lower() == 'chunked':
            body = b''
            while True:
                size = int(self.rfile.readline().split(b';')[0], 16)
                body += self.rfile.read(size)
                self.rfile.readline()
                if size == 0:
                    return body
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def reply(self, code, data, ctype='application/json; charset=utf-8'):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlsplit(self.path)
        fields = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if self.command == 'POST':
            fields.update(form_fields(self.headers.get('Content-Type', ''), self.read_body()))
        path = re.sub(r'^/hairnow/app/', '/app/', re.sub(r'/+', '/', url.path))
        image = re.match(r'^/app/uploads/(\d+)\.jpg$', path)
        scheme = 'https' if isinstance(self.connection, ssl.SSLSocket) else 'http'
        with LOCK:
            SEEN[path] = {'scheme': scheme, 'query': url.query}
            if image and int(image.group(1)) in IMAGES:
                return self.reply(200, IMAGES[int(image.group(1))], 'image/jpeg')
            if path == '/app/insert_review.php':
                answer = insert_review(fields, '%s://%s' % (scheme, self.headers.get('Host', '127.0.0.1')))
            elif path in ROUTES:
                answer = ROUTES[path](fields)
            else:
                return self.reply(404, b'{"message":"not found"}')
        self.reply(200, json.dumps(answer).encode('ascii'))

    do_POST = do_GET


def serve(port, tls):
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    if tls:
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(os.path.join(HERE, 'tls', 'cert.pem'), os.path.join(HERE, 'tls', 'key.pem'))
        server.socket = ctx.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=server.serve_forever, daemon=True).start()


if __name__ == '__main__':
    serve(80, False)
    serve(443, True)
    sys.stdout.write('backend stand-in on 127.0.0.1:80 and :443\n')
    sys.stdout.flush()
    threading.Event().wait()
