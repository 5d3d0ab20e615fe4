#!/bin/sh
# Starts the stand-in for the salon's backend (server.py) unless something already answers on
# 127.0.0.1:80. Makes, once, the self-signed certificate for the https hosts and the JKS trust
# store the tests give the JVM (tls/, password changeit).
cd "$(dirname "$0")" || exit 1
answers() { curl -s -k -o /dev/null --max-time 2 "$1"; }
answers http://127.0.0.1/ && exit 0
mkdir -p tls
if [ ! -f tls/truststore.jks ]; then
    rm -f tls/cert.pem tls/key.pem
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -keyout tls/key.pem -out tls/cert.pem \
        -subj "/CN=www.salon-booking.example" \
        -addext "subjectAltName=DNS:www.salon-booking.example,DNS:www.referral-service.example,DNS:www.hairbooking.example,DNS:www.stylebooking.example,DNS:www.backend.example" \
        2>/dev/null || exit 1
    KEYTOOL=keytool
    [ -n "$JAVA_HOME" ] && [ -x "$JAVA_HOME/bin/keytool" ] && KEYTOOL="$JAVA_HOME/bin/keytool"
    "$KEYTOOL" -importcert -noprompt -alias backend -file tls/cert.pem -keystore tls/truststore.jks \
        -storetype JKS -storepass changeit >/dev/null 2>&1 || { rm -f tls/truststore.jks; exit 1; }
fi
nohup python3 server.py >tls/server.log 2>&1 &
echo $! >tls/server.pid
i=0
while [ $i -lt 50 ]; do
    answers http://127.0.0.1/ && answers https://127.0.0.1/ && exit 0
    kill -0 "$(cat tls/server.pid)" 2>/dev/null || break
    sleep 0.2
    i=$((i + 1))
done
echo "backend stand-in did not start, see stubs/backend/tls/server.log" >&2
tail -5 tls/server.log >&2
exit 1
